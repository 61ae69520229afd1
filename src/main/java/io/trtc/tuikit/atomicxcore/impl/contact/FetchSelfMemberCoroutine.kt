/*
 * Fetches the signed-in user's own member record in the store's group and stores it. The step
 * suspends until GroupMembersInfoCallback resumes with the first record, or hands an error to
 * CoroutineResults.fail.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FetchSelfMemberCoroutine(
    private val store: GroupSettingStoreImpl,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        // Only the self user ID is requested, so at most one record is expected back.
        val info = suspendCancellableCoroutine<V2TIMGroupMemberFullInfo?> { continuation ->
            V2TIMManager.getGroupManager()
                .getGroupMembersInfo(store.groupID, listOf(store.getSelfUserId()), GroupMembersInfoCallback(continuation))
        }
        val member = info?.let { store.toGroupMember(it) }
        store.selfMemberInfo.value = member
        // A missing record clears selfMemberInfo but leaves selfRole at its last value.
        if (member != null) store.selfRole.value = member.role
    }
}
