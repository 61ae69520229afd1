/*
 * Resumes the member-mute coroutine on success, or fails it with a CoreException.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation

internal class MuteMemberCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)
