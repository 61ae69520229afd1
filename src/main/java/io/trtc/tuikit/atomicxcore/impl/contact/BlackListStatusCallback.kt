/*
 * Bridges a blacklist-status SDK query into a suspended coroutine: a result resumes it, an error
 * resumes it with a CoreException.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class BlackListStatusCallback(
    private val continuation: CancellableContinuation<List<V2TIMFriendInfo>>
) : V2TIMValueCallback<List<V2TIMFriendInfo>> {
    /**
     * A null result resumes with an empty list, never null.
     */
    override fun onSuccess(result: List<V2TIMFriendInfo>?) = continuation.resume(result.orEmpty())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
