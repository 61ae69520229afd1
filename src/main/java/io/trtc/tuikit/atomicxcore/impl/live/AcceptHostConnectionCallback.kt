/*
 * Adapts the engine's ActionCallback for an acceptHostConnection call. It logs the result through
 * the store's logger, then passes success or failure on to the optional completion handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class AcceptHostConnectionCallback(
    private val store: CoHostStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.error("Response: acceptHostConnection failed code=${error.value}, message=$message")
        // The engine error's numeric value becomes the failure code. When the handler is null, the
        // result is only logged.
        completionHandler?.onFailure(error.value, message)
    }

    override fun onSuccess() {
        store.logger.info("Response: acceptHostConnection success")
        completionHandler?.onSuccess()
    }
}
