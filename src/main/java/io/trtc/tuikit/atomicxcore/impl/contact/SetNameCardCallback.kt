/*
 * Resumes the name-card coroutine, or fails it with a CoreException on an SDK error.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation

internal class SetNameCardCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)
