package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * GroupSettingStoreImpl's blocks for scope.launch. Each writes the state only after its SDK call
 * succeeds; a CoreException goes to the handler instead.
 */
internal abstract class GroupSettingCoroutine(
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    abstract suspend fun run()

    override suspend fun invoke(p1: CoroutineScope) {
        try {
            run()
            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}

/** Appends the next page of the list that fetchGroupMemberList started; with no next page, nothing. */
internal class FetchMoreMembersCoroutine(
    private val store: GroupSettingStoreImpl,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        if (store.lastUpdateTime == 0L) return
        val page = store.fetchMemberPage(store.memberFilterRole, store.lastUpdateTime)
        store.memberList.value = (store.memberList.value + page).distinctBy { it.userID }
        store.muteAllFlag.value = store.lastUpdateTime > 0
    }
}

internal class FetchSelfMemberCoroutine(
    private val store: GroupSettingStoreImpl,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        val info = suspendCancellableCoroutine<V2TIMGroupMemberFullInfo?> { continuation ->
            V2TIMManager.getGroupManager()
                .getGroupMembersInfo(store.groupID, listOf(store.getSelfUserId()), GroupMembersInfoCallback(continuation))
        }
        val member = info?.let { store.toGroupMember(it) }
        store.selfMemberInfo.value = member
        if (member != null) store.selfRole.value = member.role
    }
}

internal class UpdateProfileCoroutine(
    private val store: GroupSettingStoreImpl,
    private val groupName: String?,
    private val notification: String?,
    private val faceUrl: String?,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() = GroupSettingStoreImpl.updateProfile(store, groupName, notification, faceUrl)
}

internal class SetMemberRoleCoroutine(
    private val store: GroupSettingStoreImpl,
    private val userID: String,
    private val role: GroupMemberRole,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        GroupSettingStoreImpl.setMemberRole(store, userID, role)
        store.memberList.value = store.memberList.value.map { if (it.userID == userID) it.copy(role = role) else it }
        if (userID == store.getSelfUserId()) store.selfRole.value = role
    }
}

internal class MuteAllCoroutine(
    private val store: GroupSettingStoreImpl,
    private val muted: Boolean,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        GroupSettingStoreImpl.muteAll(store, muted)
        store.allMuted.value = muted
    }
}

internal class SetNameCardCoroutine(
    private val store: GroupSettingStoreImpl,
    private val nameCard: String?,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        GroupSettingStoreImpl.setNameCard(store, nameCard)
        val selfID = store.getSelfUserId()
        store.memberList.value = store.memberList.value.map { if (it.userID == selfID) it.copy(nameCard = nameCard) else it }
    }
}
