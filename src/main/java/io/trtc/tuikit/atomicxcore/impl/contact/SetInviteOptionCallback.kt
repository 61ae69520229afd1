/*
 * Resumes the invite-option coroutine, or fails it with a CoreException on an SDK error.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation

internal class SetInviteOptionCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)
