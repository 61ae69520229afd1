/*
 * Holds the settings and member state of one group and runs the group operations on it through the
 * IM SDK. Each public call launches a coroutine on the main dispatcher with an action or coroutine
 * object that receives this store. The companion functions turn SDK callback calls into suspending
 * calls. Internal mutable flows hold the values, and groupSettingState exposes read-only views of
 * them. SDK group, conversation and friend listeners plus an EventCenter observer are registered
 * at construction, and they feed in outside changes.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingState
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingStore
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import io.trtc.tuikit.atomicxcore.impl.common.EventObserver
import io.trtc.tuikit.atomicxcore.impl.common.ExperimentalApiCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakConversationListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakFriendshipListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakGroupListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class GroupSettingStoreImpl(
    override val groupID: String
) : GroupSettingStore(groupID) {

    /**
     * Every operation below starts on the main dispatcher through this scope, so the actions begin
     * on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Each flow starts at a placeholder value (WORK, empty strings, false, null, zero, FORBID)
     * until a fetch or a listener writes to it.
     */
    internal val groupType = MutableStateFlow(GroupType.WORK)
    internal val groupName = MutableStateFlow("")
    internal val groupNotification = MutableStateFlow("")
    internal val faceUrl = MutableStateFlow("")
    internal val muted = MutableStateFlow(false)
    internal val allMuted = MutableStateFlow(false)
    internal val isPinned = MutableStateFlow(false)
    internal val selfMemberInfo = MutableStateFlow<GroupMember?>(null)
    internal val memberList = MutableStateFlow<List<GroupMember>>(emptyList())
    internal val selfRole = MutableStateFlow(GroupMemberRole.MEMBER)
    internal val pendingMember = MutableStateFlow<GroupMember?>(null)
    internal val memberCount = MutableStateFlow(0)
    internal val inviteOption = MutableStateFlow(GroupJoinOption.FORBID)
    internal val joinOption = MutableStateFlow(GroupJoinOption.FORBID)
    internal val hasMoreMembers = MutableStateFlow(false)

    /**
     * Paging and filter state for the member list, kept as plain vars beside the flows and shared
     * with the member-fetch actions that receive this store.
     */
    internal var nextSeq: Long = 0L
    internal var memberFilterRole: GroupMemberRole = GroupMemberRole.ALL
    internal var groupInfo: V2TIMGroupInfo? = null

    /**
     * Built from asStateFlow views, so callers can observe but not write. Writes go only through
     * the internal flows above.
     */
    override val groupSettingState: GroupSettingState = GroupSettingState(
        groupType.asStateFlow(),
        groupName.asStateFlow(),
        groupNotification.asStateFlow(),
        faceUrl.asStateFlow(),
        muted.asStateFlow(),
        allMuted.asStateFlow(),
        isPinned.asStateFlow(),
        selfMemberInfo.asStateFlow(),
        memberList.asStateFlow(),
        selfRole.asStateFlow(),
        pendingMember.asStateFlow(),
        memberCount.asStateFlow(),
        inviteOption.asStateFlow(),
        joinOption.asStateFlow(),
        hasMoreMembers.asStateFlow()
    )

    // MARK: - Listener

    @Volatile
    private var conversationListener = GroupConversationListener(this)
    /**
     * The store keeps strong references to each listener in these fields. The SDK is handed only
     * the Weak wrappers built around them in init.
     */
    @Volatile
    private var groupListener = GroupMemberListener(this)
    @Volatile
    private var friendListener = FriendListenerImpl(this)
    /**
     * Receives the conversation-mute event from EventCenter and updates muted only for this
     * group's conversation. An event whose data is not a map, or lacks a String conversationID or
     * a Boolean mute, is ignored.
     */
    @Volatile
    private var mutedChangedCallback = EventObserver { _, data ->
        val map = data as? Map<*, *> ?: return@EventObserver
        val convId = map["conversationID"] as? String ?: return@EventObserver
        val mute = map["mute"] as? Boolean ?: return@EventObserver
        // The conversation ID is matched as "group_" plus groupID. For groupID "abc", only
        // "group_abc" changes muted.
        if (convId == "group_${groupID}") {
            muted.value = mute
        }
    }

    /**
     * Runs after the listener fields above are initialized, because Kotlin runs property
     * initializers and init blocks in declaration order. Moving this block above them would
     * register null listeners.
     */
    init {
        V2TIMManager.getInstance().addGroupListener(WeakGroupListener(groupListener))
        V2TIMManager.getConversationManager().addConversationListener(WeakConversationListener(conversationListener))
        V2TIMManager.getFriendshipManager().addFriendListener(WeakFriendshipListener(friendListener))
        EventCenter.addObserver("onConversationMutedChanged", mutedChangedCallback)
    }

    // MARK: - API

    override fun fetchGroupInfo(completion: CompletionHandler?) {
        // Reports feature usage through the experimental API first. Its result is not awaited, and
        // the group info load is launched whatever that call returns.
        val params = JSONObject()
        params.put("UIComponentType", 1008L)
        params.put("UIFeatureType", 1L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", params.toString(), ExperimentalApiCallback())
        // The load runs as a separate coroutine, so fetchGroupInfo returns before any data arrives
        // and the completion is handed to the action.
        scope.launch(block = LoadGroupInfoAction(this, completion))
    }

    /**
     * The role given here is passed to the load action, which starts member paging for that role
     * filter.
     */
    override fun fetchGroupMemberList(role: GroupMemberRole, completion: CompletionHandler?) {
        scope.launch(block = LoadGroupMembersAction(this, role, completion))
    }

    /**
     * Continues from whatever paging state the earlier member fetch left in the store.
     */
    override fun fetchMoreGroupMemberList(completion: CompletionHandler?) {
        scope.launch(block = FetchMoreMembersCoroutine(this, completion))
    }

    override fun fetchSelfMemberInfo(completion: CompletionHandler?) {
        scope.launch(block = FetchSelfMemberCoroutine(this, completion))
    }

    override fun setGroupInviteOption(option: GroupJoinOption, completion: CompletionHandler?) {
        // Invite and join options are handled by separate member suspend functions, not by action
        // objects like the other operations.
        scope.launch { setInviteOptionCoroutine(option, completion) }
    }

    override fun setGroupJoinOption(option: GroupJoinOption, completion: CompletionHandler?) {
        scope.launch { setJoinOptionCoroutine(option, completion) }
    }

    override fun updateGroupProfile(
        groupName: String?,
        notification: String?,
        faceUrl: String?,
        completion: CompletionHandler?
    ) {
        // Null arguments are passed through; updateProfile below leaves the matching field unset.
        scope.launch(block = UpdateProfileCoroutine(this, groupName, notification, faceUrl, completion))
    }

    override fun setGroupMemberRole(userID: String, role: GroupMemberRole, completion: CompletionHandler?) {
        scope.launch(block = SetMemberRoleCoroutine(this, userID, role, completion))
    }

    override fun changeGroupOwner(newOwnerID: String, completion: CompletionHandler?) {
        scope.launch(block = TransferOwnerAction(this, newOwnerID, completion))
    }

    override fun setGroupMemberMuteTime(userID: String, muteTime: Long, completion: CompletionHandler?) {
        // muteTime is passed on as a Long here and converted only inside the companion muteMember.
        scope.launch { muteMemberCoroutine(userID, muteTime, completion) }
    }

    override fun setMuteAllMembers(muted: Boolean, completion: CompletionHandler?) {
        scope.launch(block = MuteAllCoroutine(this, muted, completion))
    }

    override fun setSelfGroupNameCard(nameCard: String?, completion: CompletionHandler?) {
        scope.launch(block = SetNameCardCoroutine(this, nameCard, completion))
    }

    override fun addGroupMember(userIDList: List<String>, completion: CompletionHandler?) {
        scope.launch(block = InviteMembersAction(this, userIDList, completion))
    }

    override fun deleteGroupMember(groupMembers: List<GroupMember>, completion: CompletionHandler?) {
        scope.launch(block = KickMembersAction(this, groupMembers, completion))
    }

    override fun dismissGroup(completion: CompletionHandler?) {
        scope.launch(block = DismissGroupAction(this, completion))
    }

    override fun quitGroup(completion: CompletionHandler?) {
        scope.launch(block = QuitGroupAction(this, completion))
    }

    // Each calls the companion function of the same name with this store.
    internal suspend fun fetchMemberPage(role: GroupMemberRole, seq: Long) = GroupSettingStoreImpl.fetchMemberPage(this, role, seq)
    internal fun toGroupMember(item: V2TIMGroupMemberInfo) = GroupSettingStoreImpl.toGroupMember(this, item)
    internal fun loadGroupState() = GroupSettingStoreImpl.loadGroupState(this)
    internal fun getSelfUserId() = GroupSettingStoreImpl.getSelfUserId(this)
    internal suspend fun dismiss() = GroupSettingStoreImpl.dismiss(this)
    internal suspend fun quit() = GroupSettingStoreImpl.quit(this)
    internal suspend fun setJoinOption(option: GroupJoinOption) = GroupSettingStoreImpl.setJoinOption(this, option)
    internal suspend fun setInviteOption(option: GroupJoinOption) = GroupSettingStoreImpl.setInviteOption(this, option)
    internal suspend fun muteMember(userID: String, time: Long) = GroupSettingStoreImpl.muteMember(this, userID, time)

    // MARK: - Companion

    companion object {
        // Shown only as a constant; nothing in this class reads it.
        const val defaultFlag: Int = 0

        // Does not use store. It returns the SDK's current login user, or an empty string when
        // none is set.
        internal fun getSelfUserId(store: GroupSettingStoreImpl): String =
            V2TIMManager.getInstance().loginUser ?: ""

        // Reloads the group info without a completion handler.
        internal fun loadGroupState(store: GroupSettingStoreImpl) {
            store.scope.launch(block = LoadGroupInfoAction(store, null))
        }

        // Only V2TIMGroupMemberFullInfo items carry role and muteUntil. A plain
        // V2TIMGroupMemberInfo yields a member whose role and muteUntil keep GroupMember's own
        // defaults.
        internal fun toGroupMember(store: GroupSettingStoreImpl, item: V2TIMGroupMemberInfo): GroupMember {
            val member = GroupMember(item.userID, item.nickName, item.faceUrl, item.nameCard)
            if (item is V2TIMGroupMemberFullInfo) {
                member.role = GroupMemberRole.parse(item.role)
                member.muteUntil = item.muteUntil
            }
            return member
        }

        // Suspends until GroupMemberListCallback resumes the continuation with the page of
        // members. seq is the paging position handed to the SDK.
        internal suspend fun fetchMemberPage(store: GroupSettingStoreImpl, role: GroupMemberRole, seq: Long): List<GroupMember> =
            suspendCancellableCoroutine { continuation ->
                // IM SDK member filter: owner 1, admin 2, common member 4, all 0
                val filter = when (role) {
                    GroupMemberRole.OWNER -> 1
                    GroupMemberRole.ADMIN -> 2
                    GroupMemberRole.MEMBER -> 4
                    GroupMemberRole.ALL -> 0
                }
                V2TIMManager.getGroupManager().getGroupMemberList(store.groupID, filter, seq, GroupMemberListCallback(store, continuation))
            }

        // Suspends until InviteCallback resumes; the ID list is passed to the SDK unchanged.
        internal suspend fun inviteMembers(store: GroupSettingStoreImpl, userIDList: List<String>): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getGroupManager().inviteUserToGroup(store.groupID, userIDList, InviteCallback(continuation))
            }

        internal suspend fun kickMembers(store: GroupSettingStoreImpl, members: List<GroupMember>): Unit =
            suspendCancellableCoroutine { continuation ->
                val ids = ArrayList<String>(members.size)
                for (member in members) {
                    ids.add(member.userID)
                }
                // The reason and the trailing numeric argument are fixed here, so callers cannot
                // set them.
                V2TIMManager.getGroupManager().kickGroupMember(store.groupID, ids, "", 0, KickMembersCallback(continuation))
            }

        internal suspend fun dismiss(store: GroupSettingStoreImpl): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getInstance().dismissGroup(store.groupID, DismissCallback(continuation))
            }

        // Only the non-null arguments are copied onto a fresh V2TIMGroupInfo. For example, name
        // "Team" with null notification and avatar sends only groupName. The callback gets the
        // original arguments, the store and the same info object.
        internal suspend fun updateProfile(store: GroupSettingStoreImpl, name: String?, notification: String?, avatar: String?): Unit =
            suspendCancellableCoroutine { continuation ->
                val info = V2TIMGroupInfo()
                info.groupID = store.groupID
                if (name != null) info.groupName = name
                if (notification != null) info.notification = notification
                if (avatar != null) info.faceUrl = avatar
                V2TIMManager.getGroupManager().setGroupInfo(info, UpdateProfileCallback(name, store, info, notification, avatar, continuation))
            }

        // role.value is the number passed to the SDK; the mapping belongs to GroupMemberRole, not
        // to the filter table in fetchMemberPage.
        internal suspend fun setMemberRole(store: GroupSettingStoreImpl, userID: String, role: GroupMemberRole): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getGroupManager().setGroupMemberRole(store.groupID, userID, role.value, SetMemberRoleCallback(continuation))
            }

        internal suspend fun transferOwner(store: GroupSettingStoreImpl, newOwnerID: String): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getGroupManager().transferGroupOwner(store.groupID, newOwnerID, TransferOwnerCallback(continuation))
            }

        internal suspend fun muteMember(store: GroupSettingStoreImpl, userID: String, time: Long): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getGroupManager().muteGroupMember(store.groupID, userID, time.toInt(), MuteMemberCallback(continuation))
            }

        internal suspend fun muteAll(store: GroupSettingStoreImpl, muted: Boolean): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getGroupManager().muteAllGroupMembers(store.groupID, muted, MuteAllCallback(continuation))
            }

        // Always changes the name card of the logged-in user. A null nameCard is placed on the
        // info unchanged.
        internal suspend fun setNameCard(store: GroupSettingStoreImpl, nameCard: String?): Unit =
            suspendCancellableCoroutine { continuation ->
                val info = V2TIMGroupMemberFullInfo()
                info.userID = getSelfUserId(store)
                info.nameCard = nameCard
                V2TIMManager.getGroupManager().setGroupMemberInfo(store.groupID, info, SetNameCardCallback(continuation))
            }

        internal suspend fun setInviteOption(store: GroupSettingStoreImpl, option: GroupJoinOption): Unit =
            suspendCancellableCoroutine { continuation ->
                val info = V2TIMGroupInfo()
                info.groupID = store.groupID
                info.groupApproveOpt = option.value
                V2TIMManager.getGroupManager().setGroupInfo(info, SetInviteOptionCallback(continuation))
            }

        // Suspends until QuitCallback resumes. Unlike dismiss, it removes only the current user
        // from the group.
        internal suspend fun quit(store: GroupSettingStoreImpl): Unit =
            suspendCancellableCoroutine { continuation ->
                V2TIMManager.getInstance().quitGroup(store.groupID, QuitCallback(continuation))
            }

        internal suspend fun setJoinOption(store: GroupSettingStoreImpl, option: GroupJoinOption): Unit =
            suspendCancellableCoroutine { continuation ->
                val info = V2TIMGroupInfo()
                info.groupID = store.groupID
                info.groupAddOpt = option.value
                V2TIMManager.getGroupManager().setGroupInfo(info, SetJoinOptionCallback(continuation))
            }
    }
}
