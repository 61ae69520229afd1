/*
 * Resumes a coroutine waiting on a user profile lookup with the first profile, or fails it with a
 * CoreException built from the SDK error.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UserInfoCallback(
    private val continuation: CancellableContinuation<V2TIMUserFullInfo?>
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    /**
     * An empty or null list resumes with null.
     */
    override fun onSuccess(result: List<V2TIMUserFullInfo>?) = continuation.resume(result?.firstOrNull())

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
