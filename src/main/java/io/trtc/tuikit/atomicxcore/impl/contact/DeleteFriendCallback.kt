/*
 * All behavior comes from UnitListCallback, bound to friend-operation results from deleting
 * friends.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import kotlinx.coroutines.CancellableContinuation

internal class DeleteFriendCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMFriendOperationResult>(continuation)
