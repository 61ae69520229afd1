/*
 * Like UnitCallback, but for SDK calls whose success carries a list, which is dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** For SDK calls that report a per-item result list, which the callers do not read. */
internal open class UnitListCallback<T>(
    private val continuation: CancellableContinuation<Unit>
) : V2TIMValueCallback<List<T>> {
    /**
     * Success resumes with Unit whatever the list holds. Only onError fails the coroutine.
     */
    override fun onSuccess(result: List<T>?) = continuation.resume(Unit)

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
