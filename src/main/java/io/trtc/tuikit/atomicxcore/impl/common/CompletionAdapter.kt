/*
 * Bridges the room engine's ActionCallback to the public CompletionHandler, passing an error enum
 * on as its integer value.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** Hands an engine action's result to a handler, running [onSuccess] first on success. */
class CompletionAdapter(
    private val handler: CompletionHandler?,
    private val onSuccess: (() -> Unit)? = null
) : TUIRoomDefine.ActionCallback {

    override fun onSuccess() {
        // The state update runs before the handler, so a caller already sees it when notified.
        onSuccess?.invoke()
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
