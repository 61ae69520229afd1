package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Callbacks that turn one SDK call into the result of a suspended coroutine. An SDK error resumes it
 * with a CoreException carrying the SDK's code and description.
 */
internal open class UnitCallback(
    private val continuation: CancellableContinuation<Unit>
) : V2TIMCallback {
    override fun onSuccess() = continuation.resume(Unit)

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

/** For SDK calls that report a per-item result list, which the callers do not read. */
internal open class UnitListCallback<T>(
    private val continuation: CancellableContinuation<Unit>
) : V2TIMValueCallback<List<T>> {
    override fun onSuccess(result: List<T>?) = continuation.resume(Unit)

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

internal class SetFriendInfoCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class DeleteFromBlacklistCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMFriendOperationResult>(continuation)

internal class BlackListCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMFriendOperationResult>(continuation)

internal class DeleteFriendCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMFriendOperationResult>(continuation)

internal class InviteCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMGroupMemberOperationResult>(continuation)

internal class KickMembersCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMGroupMemberOperationResult>(continuation)

internal class DismissCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class SetMemberRoleCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class TransferOwnerCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class MuteMemberCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class MuteAllCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class SetNameCardCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class SetInviteOptionCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class SetJoinOptionCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

internal class QuitCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)

/**
 * Writes the profile fields that were sent (the non-null ones) to the store once the SDK accepts
 * them, then resumes.
 */
internal class UpdateProfileCallback(
    private val name: String?,
    private val store: GroupSettingStoreImpl,
    private val info: V2TIMGroupInfo,
    private val notification: String?,
    private val avatar: String?,
    private val continuation: CancellableContinuation<Unit>
) : V2TIMCallback {
    override fun onSuccess() {
        if (name != null) store.groupName.value = name
        if (notification != null) store.groupNotification.value = notification
        if (avatar != null) store.faceUrl.value = avatar
        continuation.resume(Unit)
    }

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

internal class UserInfoCallback(
    private val continuation: CancellableContinuation<V2TIMUserFullInfo?>
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onSuccess(result: List<V2TIMUserFullInfo>?) = continuation.resume(result?.firstOrNull())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

internal class FriendInfoCallback(
    private val continuation: CancellableContinuation<V2TIMFriendInfoResult?>
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
    override fun onSuccess(result: List<V2TIMFriendInfoResult>?) = continuation.resume(result?.firstOrNull())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

/** A group the SDK could not return (a non-zero result code) fails the call with that code. */
internal class GroupInfoCallback(
    private val continuation: CancellableContinuation<V2TIMGroupInfo?>
) : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    override fun onSuccess(result: List<V2TIMGroupInfoResult>?) {
        val first = result?.firstOrNull()
        if (first != null && first.resultCode != 0) {
            onError(first.resultCode, first.resultMessage)
            return
        }
        continuation.resume(first?.groupInfo)
    }

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

internal class GroupMembersInfoCallback(
    private val continuation: CancellableContinuation<V2TIMGroupMemberFullInfo?>
) : V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
    override fun onSuccess(result: List<V2TIMGroupMemberFullInfo>?) = continuation.resume(result?.firstOrNull())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}

/**
 * Serves two callers: the group load awaits the conversation through a continuation, while the
 * one-to-one load hands over its store, which takes the pinned flag and does not wait.
 */
internal class ConversationCallback private constructor(
    private val store: C2CSettingStoreImpl?,
    private val continuation: CancellableContinuation<V2TIMConversation?>?
) : V2TIMValueCallback<V2TIMConversation> {
    constructor(store: C2CSettingStoreImpl) : this(store, null)

    constructor(continuation: CancellableContinuation<V2TIMConversation?>) : this(null, continuation)

    override fun onSuccess(conversation: V2TIMConversation?) {
        if (store != null && conversation != null) {
            store.isPinned.value = conversation.isPinned
        }
        continuation?.resume(conversation)
    }

    override fun onError(code: Int, desc: String?) {
        continuation?.let { CoroutineResults.fail(CoreException(code, desc), it) }
    }
}

/** Not awaited; an error leaves the do-not-disturb flag as it was. */
internal class ReceiveOptCallback(
    private val store: C2CSettingStoreImpl
) : V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> {
    override fun onSuccess(result: List<V2TIMReceiveMessageOptInfo>?) {
        val first = result?.firstOrNull() ?: return
        store.isMuted.value = first.c2CReceiveMessageOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
    }

    override fun onError(code: Int, desc: String?) {
    }
}

internal class BlackListStatusCallback(
    private val continuation: CancellableContinuation<List<V2TIMFriendInfo>>
) : V2TIMValueCallback<List<V2TIMFriendInfo>> {
    override fun onSuccess(result: List<V2TIMFriendInfo>?) = continuation.resume(result.orEmpty())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
