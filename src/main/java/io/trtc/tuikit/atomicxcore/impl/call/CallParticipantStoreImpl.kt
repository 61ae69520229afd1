/*
 * Keeps the call's participant state in four mutable state flows: the local user's info, an
 * ordered set of remote participants, speaker volumes by user id, and network quality by user id.
 * `observerState` exposes these flows read-only. One shared instance is created lazily; creating
 * it registers a `CallStoreObserver` with the call engine and starts `ProfileSyncCoroutine` on the
 * main dispatcher. The internal instance methods forward to companion functions that take the
 * store explicitly. Every write replaces a flow's value with a new container instead of changing
 * the current one in place.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantState
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CallParticipantStoreImpl : CallParticipantStore() {

    companion object {
        /**
         * SYNCHRONIZED lazy creation means concurrent first calls to `getInstance` build only one
         * store, so the `init` block's observer registration and coroutine launch run once through
         * this path.
         */
        internal val sharedInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallParticipantStoreImpl() }

        fun getInstance(): CallParticipantStoreImpl = sharedInstance.value

        /**
         * Updates role and status for a user already in the set; an unknown user is not inserted
         * here but handed to a friend-info lookup.
         */
        internal fun upsertParticipant(
            storeImpl: CallParticipantStoreImpl,
            userId: String?,
            role: TUICallDefine.Role,
            status: TUICallDefine.Status
        ) {
            // Matching is by id against the current snapshot of the set.
            val existing = storeImpl.participantsFlow.value.firstOrNull { it.id == userId }
            if (existing == null) {
                // A user who is not yet present gets a new info object carrying the given role and
                // status; its id is set only when `userId` is non-null.
                val newInfo = CallParticipantInfo().apply {
                    if (userId != null) {
                        id = userId
                    }
                    this.role = role
                    this.status = status
                }
                // The new entry goes to `ParticipantInfoFetchCallback` together with the store,
                // wrapped in `FriendInfoCallback`, and this method returns without touching
                // `participantsFlow`.
                V2TIMManager.getFriendshipManager()
                    .getFriendsInfo(arrayListOf(newInfo.id), FriendInfoCallback(ParticipantInfoFetchCallback(newInfo, storeImpl)))
                return
            }
            // Mapping into a fresh `LinkedHashSet` keeps insertion order and replaces only the
            // matched entry. For example, [A, B] with B upserted as connected becomes [A, B'] in
            // the same order.
            storeImpl.participantsFlow.update { participants ->
                participants.mapTo(LinkedHashSet()) { info ->
                    if (info.id == userId) info.copy(role = role, status = status) else info
                }
            }
        }

        /**
         * Null or empty ids are ignored; otherwise the matching entry is filtered out and the
         * order of the rest is kept.
         */
        internal fun removeParticipant(storeImpl: CallParticipantStoreImpl, userId: String?) {
            if (userId.isNullOrEmpty()) return
            storeImpl.participantsFlow.value =
                LinkedHashSet(storeImpl.participantsFlow.value.filter { it.id != userId })
        }

        /**
         * Returns the store to the same role, status and flag values that `selfInfoFlow` starts
         * with.
         */
        internal fun resetState(storeImpl: CallParticipantStoreImpl) {
            // keep the first four fields, reset role, status and both flags
            storeImpl.selfInfoFlow.update { current ->
                current.copy(
                    role = TUICallDefine.Role.None, status = TUICallDefine.Status.None,
                    isMicrophoneOpened = false, isCameraOpened = false
                )
            }
            // Participants, speaker volumes and network qualities are replaced with fresh empty
            // containers, not cleared in place.
            storeImpl.participantsFlow.value = LinkedHashSet()
            storeImpl.speakerVolumesFlow.value = mutableMapOf()
            storeImpl.networkQualitiesFlow.value = mutableMapOf()

        }
    }

    /**
     * Starts with empty strings, no role, no status, and microphone and camera both off.
     */
    internal val selfInfoFlow = MutableStateFlow(
        CallParticipantInfo("", "", "", "", TUICallDefine.Role.None, TUICallDefine.Status.None, false, false)
    )
    /**
     * A `LinkedHashSet` keeps participants in the order they were added.
     */
    internal val participantsFlow = MutableStateFlow<LinkedHashSet<CallParticipantInfo>>(LinkedHashSet())
    internal val speakerVolumesFlow = MutableStateFlow<MutableMap<String, Int>>(mutableMapOf())
    internal val networkQualitiesFlow = MutableStateFlow<MutableMap<String, TUICommonDefine.NetworkQuality>>(mutableMapOf())

    /**
     * Consumers receive read-only views of the four flows, so only code with access to the
     * internal mutable flows can change them.
     */
    override var observerState = CallParticipantState(
        selfInfoFlow.asStateFlow(), participantsFlow.asStateFlow(),
        speakerVolumesFlow.asStateFlow(), networkQualitiesFlow.asStateFlow()
    )

    /**
     * The instance forms of upsert, remove and reset simply pass `this` to the companion functions
     * above.
     */
    internal fun upsertParticipant(userId: String?, role: TUICallDefine.Role, status: TUICallDefine.Status) =
        upsertParticipant(this, userId, role, status)

    internal fun removeParticipant(userId: String?) = removeParticipant(this, userId)

    internal fun resetState() = resetState(this)

    init {
        // Engine events reach this store through the observer, which is given the store itself.
        TUICallEngine.createInstance(ContextProvider.getApplicationContext()).addObserver(CallStoreObserver(this))
        // The profile sync coroutine runs on the main dispatcher from construction onward.
        CoroutineScope(Dispatchers.Main).launch {
            ProfileSyncCoroutine(this@CallParticipantStoreImpl).run()
        }
    }

}
