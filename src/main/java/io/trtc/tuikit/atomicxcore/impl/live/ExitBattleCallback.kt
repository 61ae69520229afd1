/*
 * Relays the result of an exit-battle call. It logs through the store's logger, then calls the
 * optional completion handler. On error, the handler gets the error's numeric value and message
 * unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class ExitBattleCallback(
    private val store: BattleStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        store.logger.log(0, "Response: exitBattle success")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: exitBattle failed code=${error.value}, message=$message")
        completionHandler?.onFailure(error.value, message)
    }
}
