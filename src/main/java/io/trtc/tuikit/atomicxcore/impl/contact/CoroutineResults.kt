/*
 * Shared by the contact callbacks so each error path fails its continuation the same way.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/**
 * Ends a suspended SDK call with a failure, so the awaiting coroutine sees the exception.
 */
internal object CoroutineResults {
    fun <T> fail(e: Throwable, continuation: CancellableContinuation<T>) {
        continuation.resumeWithException(e)
    }
}
