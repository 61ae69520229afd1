/*
 * Resumes a coroutine waiting on a member lookup with the first member record. An SDK error
 * becomes a CoreException passed to CoroutineResults.fail.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GroupMembersInfoCallback(
    private val continuation: CancellableContinuation<V2TIMGroupMemberFullInfo?>
) : V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
    /**
     * Only the first record is used. An empty or null list resumes with null.
     */
    override fun onSuccess(result: List<V2TIMGroupMemberFullInfo>?) = continuation.resume(result?.firstOrNull())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
