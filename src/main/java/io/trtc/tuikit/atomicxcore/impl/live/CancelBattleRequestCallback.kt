/*
 * Reports the result of a cancel-battle-request call. Each outcome is written to the store's
 * logger and then handed to the optional completion handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class CancelBattleRequestCallback(
    private val store: BattleStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        store.logger.log(0, "Response: cancelBattleRequest success")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: cancelBattleRequest failed code=${error.value}, message=$message")
        // On failure the handler receives the engine error's numeric value and the message. A null
        // handler means the result is only logged.
        completionHandler?.onFailure(error.value, message)
    }
}
