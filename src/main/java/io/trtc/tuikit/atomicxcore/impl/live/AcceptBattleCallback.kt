/*
 * Relays the engine's answer to an acceptBattle call to the caller's optional CompletionHandler.
 * The outcome goes to the battle store's logger first: failures are logged at level 2 and success
 * at level 0.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class AcceptBattleCallback(
    private val store: BattleStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: acceptBattle failed code=${error.value}, message=$message")
        // The engine error enum is reduced to its numeric value, so the handler gets the same code
        // that was just logged.
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess() {
        BarrageLogHelper.log(0, store.logger,
            "Response: acceptBattle success", "message", "Response: acceptBattle success")
        handler?.onSuccess()
    }
}
