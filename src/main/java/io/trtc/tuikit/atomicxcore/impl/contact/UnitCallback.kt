/*
 * Bridges SDK callbacks that carry no result to a suspended coroutine. The one-line group-setting
 * callback classes extend it.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Turns one SDK call into the result of a suspended coroutine. An SDK error resumes it with a
 * CoreException carrying the SDK's code and description.
 */
internal open class UnitCallback(
    private val continuation: CancellableContinuation<Unit>
) : V2TIMCallback {
    /**
     * A continuation accepts a single resume, so each instance serves one SDK request.
     */
    override fun onSuccess() = continuation.resume(Unit)

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
