/*
 * Binds a group-dismiss call to a Unit continuation through UnitCallback.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import kotlinx.coroutines.CancellableContinuation

internal class DismissCallback(continuation: CancellableContinuation<Unit>) : UnitCallback(continuation)
