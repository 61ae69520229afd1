/*
 * Resumes a coroutine waiting on a friend lookup with the first result. An SDK error instead
 * becomes a CoreException passed to CoroutineResults.fail.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class FriendInfoCallback(
    private val continuation: CancellableContinuation<V2TIMFriendInfoResult?>
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
    /**
     * An empty or null list resumes with null, so callers must handle a missing friend.
     */
    override fun onSuccess(result: List<V2TIMFriendInfoResult>?) = continuation.resume(result?.firstOrNull())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
