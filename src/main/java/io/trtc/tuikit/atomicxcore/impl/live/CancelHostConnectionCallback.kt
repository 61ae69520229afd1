/*
 * Adapts the engine's ActionCallback for a cancelHostConnection call. It logs the result through
 * the store's logger, then passes success or failure on to the optional completion handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class CancelHostConnectionCallback(
    private val store: CoHostStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.error("Response: cancelHostConnection failed code=${error.value}, message=$message")
        // The engine error's numeric value becomes the failure code. When the handler is null, the
        // result is only logged.
        completionHandler?.onFailure(error.value, message)
    }

    override fun onSuccess() {
        store.logger.info("Response: cancelHostConnection success")
        completionHandler?.onSuccess()
    }
}
