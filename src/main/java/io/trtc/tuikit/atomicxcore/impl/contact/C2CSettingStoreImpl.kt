/*
 * Holds the chat settings for one peer user as state flows and exposes them read-only through
 * C2CSettingState, while helpers in this package write to them directly. Each public operation
 * except checkBlacklistStatus launches a coroutine on the main dispatcher. It waits for an IM SDK
 * call, either bridged with suspendCancellableCoroutine or routed through throwOnFailure, writes
 * the matching flow only after success, and then reports to the optional CompletionHandler. A
 * CoreException is turned into onFailure. The mute state is updated separately, by an EventCenter
 * observer and a conversation listener that are both registered at construction.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingState
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingStore
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import io.trtc.tuikit.atomicxcore.impl.common.EventObserver
import io.trtc.tuikit.atomicxcore.impl.common.ExperimentalApiCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakConversationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

class C2CSettingStoreImpl(override val userID: String) : C2CSettingStore(userID) {

    /**
     * Launched work runs on the main thread, so the flow writes inside these coroutines happen
     * there.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val _nickname = MutableStateFlow("")
    private val _avatarURL = MutableStateFlow("")
    private val _signature = MutableStateFlow("")
    private val _remark = MutableStateFlow("")
    private val _isMuted = MutableStateFlow(false)
    private val _isPinned = MutableStateFlow(false)
    private val _isContact = MutableStateFlow(false)
    private val _isBlacklisted = MutableStateFlow(false)

    // Write access to the flows above for ContactInfoLoader, AddToBlackListAction and this package's
    // listeners and callbacks.
    internal val nickname get() = _nickname
    internal val avatarURL get() = _avatarURL
    internal val signature get() = _signature
    internal val remark get() = _remark
    internal val isMuted get() = _isMuted
    internal val isPinned get() = _isPinned
    internal val isContact get() = _isContact
    internal val blacklisted get() = _isBlacklisted

    /**
     * The state object is built once from read-only views, so callers can observe the values but
     * cannot set them.
     */
    private val _c2cSettingState = C2CSettingState(
        _nickname.asStateFlow(),
        _avatarURL.asStateFlow(),
        _signature.asStateFlow(),
        _remark.asStateFlow(),
        _isMuted.asStateFlow(),
        _isPinned.asStateFlow(),
        _isContact.asStateFlow(),
        _isBlacklisted.asStateFlow()
    )

    override val c2cSettingState: C2CSettingState
        get() = _c2cSettingState

    // Updates the mute state when the C2C conversation with this user changes
    @Volatile
    private var conversationObserver = EventObserver { _, data ->
        val dataMap = data as? Map<*, *>
        // Payloads that are not maps, or that lack a String conversationID or a Boolean mute, are
        // ignored.
        if (dataMap != null) {
            val conversationID = dataMap["conversationID"] as? String
            if (conversationID != null) {
                val mute = dataMap["mute"] as? Boolean
                // Only this peer's conversation counts: for the userID "alice", only the
                // conversationID "c2c_alice" changes _isMuted.
                if (mute != null && conversationID == "c2c_$userID") {
                    _isMuted.value = mute
                }
            }
        }
    }

    @Volatile
    private var conversationListener = C2CConversationListener(this)

    init {
        // The manager is handed the wrapper, while this store keeps conversationListener in a
        // field.
        V2TIMManager.getConversationManager().addConversationListener(WeakConversationListener(conversationListener))
        EventCenter.addObserver("onConversationMutedChanged", conversationObserver)
    }

    /**
     * Suspends until SetFriendInfoCallback resumes the continuation; callers catch only
     * CoreException, so any other exception resumed here is not converted into onFailure.
     */
    private suspend fun updateFriendRemark(userID: String, remark: String) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val friendInfo = V2TIMFriendInfo()
            friendInfo.userID = userID
            friendInfo.friendRemark = remark
            V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo, SetFriendInfoCallback(continuation))
        }
    }

    override fun fetchUserInfo(completion: CompletionHandler?) {
        val params = JSONObject()
        // The usage report goes to ExperimentalApiCallback and does not affect the fetch that
        // follows.
        params.put("UIComponentType", 1009L)
        params.put("UIFeatureType", 1L)
        V2TIMManager.getInstance()
            .callExperimentalAPI("reportTUIFeatureUsage", params.toString(), ExperimentalApiCallback())
        scope.launch {
            try {
                // The order matters: if loading the friend info throws, the blacklist is never
                // queried and onSuccess is never called.
                getFriendInfo()
                loadBlacklistStatus()
                completion?.onSuccess()
            } catch (e: CoreException) {
                completion?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun setUserRemark(remark: String, completion: CompletionHandler?) {
        scope.launch {
            try {
                updateFriendRemark(userID, remark)
                // The flow is written only after the SDK confirms the change, so a failure leaves
                // the previous remark visible.
                _remark.value = remark
                completion?.onSuccess()
            } catch (e: CoreException) {
                completion?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun addToBlacklist(completion: CompletionHandler?) {
        scope.launch {
            try {
                addToBlackList()
                // The flag is set only once AddToBlackListAction has reported no failure.
                _isBlacklisted.value = true
                completion?.onSuccess()
            } catch (e: CoreException) {
                completion?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun removeFromBlacklist(completion: CompletionHandler?) {
        scope.launch {
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    V2TIMManager.getFriendshipManager()
                        .deleteFromBlackList(listOf(userID), DeleteFromBlacklistCallback(continuation))
                }
                _isBlacklisted.value = false
                completion?.onSuccess()
            } catch (e: CoreException) {
                completion?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun deleteFriend(completion: CompletionHandler?) {
        scope.launch {
            try {
                deleteFromFriendList()
                // The peer is no longer shown as a contact once the two-sided delete succeeds.
                _isContact.value = false
                completion?.onSuccess()
            } catch (e: CoreException) {
                completion?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun checkBlacklistStatus(completion: CompletionHandler?) {
        // Unlike the other operations, this one uses a plain callback rather than the coroutine
        // scope, so the flow is written on whatever thread the SDK uses for callbacks.
        V2TIMManager.getFriendshipManager().getBlackList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(result: List<V2TIMFriendInfo>?) {
                // A null result is treated as not blacklisted; onError leaves _isBlacklisted
                // unchanged.
                _isBlacklisted.value = result?.any { it.userID == userID } ?: false
                completion?.onSuccess()
            }

            override fun onError(code: Int, desc: String) {
                completion?.onFailure(code, desc)
            }
        })
    }

    // Profile, relation and remark, through ContactInfoLoader; its failure stops the caller's chain.
    private suspend fun getFriendInfo() = throwOnFailure { ContactInfoLoader(this, it).load() }

    private suspend fun loadBlacklistStatus() {
        val list = suspendCancellableCoroutine<List<V2TIMFriendInfo>> { continuation ->
            V2TIMManager.getFriendshipManager().getBlackList(BlackListStatusCallback(continuation))
        }
        // An empty blacklist yields false, and so does a list that holds only other users.
        _isBlacklisted.value = list.any { it.userID == userID }
    }

    private suspend fun addToBlackList() = throwOnFailure { AddToBlackListAction(this, it).execute() }

    private suspend fun deleteFromFriendList() {
        suspendCancellableCoroutine<Unit> { continuation ->
            // 2: the relation is removed on both sides.
            V2TIMManager.getFriendshipManager().deleteFromFriendList(listOf(userID), 2, DeleteFriendCallback(continuation))
        }
    }

    // Runs a step that reports through a handler and rethrows its failure as a CoreException.
    private suspend fun throwOnFailure(step: suspend (CompletionHandler) -> Unit) {
        // The step must call the handler before it returns, because a call made afterwards is not
        // seen here and counts as success.
        var failure: CoreException? = null
        step(object : CompletionHandler {
            // When onSuccess is called or the handler is never called, the step returns normally
            // and the caller continues.
            override fun onSuccess() {}

            override fun onFailure(code: Int, desc: String) {
                failure = CoreException(code, desc)
            }
        })
        // The exception is thrown into the caller's try block, which reports its code and message
        // through onFailure.
        failure?.let { throw it }
    }
}
