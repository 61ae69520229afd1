/*
 * Resumes the coroutine that set friend info, or fails it with a CoreException.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation

internal class SetFriendInfoCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)
