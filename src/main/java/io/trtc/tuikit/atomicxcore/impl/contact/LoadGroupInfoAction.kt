/*
 * Loads a group's profile and its conversation pin state into the store through two SDK calls made
 * one after the other, each suspended until its callback resumes. The group info step copies name,
 * avatar, notification, member count, role, join and invite options, mute flags and type into the
 * store's observable values, using empty strings for null text. The conversation step then sets
 * the pinned flag. A CoreException from either step skips the rest and goes to the handler. If the
 * conversation lookup fails, the group fields already written stay in place.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupType
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CoroutineScope

internal class LoadGroupInfoAction(
    private val store: GroupSettingStoreImpl,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = execute()

    suspend fun execute() {
        try {
            val groupInfo = suspendCancellableCoroutine<V2TIMGroupInfo?> { continuation ->
                V2TIMManager.getGroupManager().getGroupsInfo(
                    listOf(store.groupID),
                    GroupInfoCallback(continuation)
                )
            }

            // A null result leaves every group field untouched, but the conversation lookup still
            // runs.
            groupInfo?.let { info ->
                store.groupInfo = info
                store.groupName.value = info.groupName ?: ""
                store.faceUrl.value = info.faceUrl ?: ""
                store.groupNotification.value = info.notification ?: ""
                store.memberCount.value = info.memberCount.toInt()
                store.selfRole.value = GroupMemberRole.parse(info.role)
                store.inviteOption.value = GroupJoinOption.parse(info.groupApproveOpt)
                store.joinOption.value = GroupJoinOption.parse(info.groupAddOpt)
                store.allMuted.value = info.isAllMuted
                store.groupType.value = GroupType.parse(info.groupType)
                // receive option 2: messages are received without notification
                store.muted.value = info.recvOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
            }

            // group conversations are identified by the "group_" prefix
            val conversation = suspendCancellableCoroutine<V2TIMConversation?> { continuation ->
                V2TIMManager.getConversationManager().getConversation(
                    "group_${store.groupID}",
                    ConversationCallback(continuation)
                )
            }
            // The pin state changes only when a conversation is returned; otherwise it keeps its
            // earlier value.
            conversation?.let {
                store.isPinned.value = conversation.isPinned
            }

            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
