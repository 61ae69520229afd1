/*
 * Resumes the quit coroutine, or fails it with a CoreException on an SDK error.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation

internal class QuitCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)
