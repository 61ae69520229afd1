/*
 * Bridges the SDK's callback-based history fetch to a suspending caller by resuming the
 * cancellable continuation from whichever callback the SDK invokes. On success it resumes with the
 * fetched message list. On error it resumes with a CoreException that carries the SDK's code and
 * description.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Resumes a history fetch with the page, or with a CoreException carrying the SDK error.
internal class HistoryListCallback(
    private val continuation: CancellableContinuation<List<V2TIMMessage>>
) : V2TIMValueCallback<List<V2TIMMessage>> {

    override fun onSuccess(msgs: List<V2TIMMessage>) {
        continuation.resume(msgs)
    }

    override fun onError(code: Int, desc: String?) {
        continuation.resumeWithException(CoreException(code, desc))
    }
}
