/*
 * Bridges the SDK's group member query callback to a coroutine. On success it converts each SDK
 * member through the store, saves the paging sequence in the store and resumes with the list. On
 * error it fails the continuation with a CoreException built from the code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GroupMemberListCallback(
    private val store: GroupSettingStoreImpl,
    private val continuation: CancellableContinuation<List<GroupMember>>
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
    override fun onError(code: Int, desc: String?) = CoroutineResults.fail<List<GroupMember>>(CoreException(code, desc), continuation)

    override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
        val members = result?.memberInfoList?.map { info ->
            store.toGroupMember(info)
        } ?: emptyList()

        // This is written before resuming, so the caller sees the new paging position once it
        // wakes. A null result or sequence resets it to 0.
        store.nextSeq = result?.nextSeq ?: 0L

        continuation.resume(members)
    }
}
