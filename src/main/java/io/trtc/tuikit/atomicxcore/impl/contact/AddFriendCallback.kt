/*
 * apply writes nothing, so a successful add only reports success; the operation result is ignored.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class AddFriendCallback(handler: CompletionHandler?) :
    ContactValueCallback<V2TIMFriendOperationResult>(handler) {
    override fun apply(result: V2TIMFriendOperationResult?) {
    }
}
