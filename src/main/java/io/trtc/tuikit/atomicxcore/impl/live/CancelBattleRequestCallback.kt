package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/**
 * Logs the cancel-request outcome and relays it to the handler. With a null handler the result is
 * only logged.
 */
internal class CancelBattleRequestCallback(
    private val state: BattleStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        state.logger.log(0, "Response: cancelBattleRequest success")
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, s: String) {
        // Level 2 marks failures; the engine's numeric code and message pass through unchanged.
        state.logger.log(2, "Response: cancelBattleRequest failed code=${error.value}, message=$s")
        completionHandler?.onFailure(error.value, s)
    }
}
