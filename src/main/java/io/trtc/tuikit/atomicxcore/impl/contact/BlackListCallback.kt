/*
 * All behavior comes from UnitListCallback, bound to the friend-operation result type.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import kotlinx.coroutines.CancellableContinuation

internal class BlackListCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMFriendOperationResult>(continuation)
