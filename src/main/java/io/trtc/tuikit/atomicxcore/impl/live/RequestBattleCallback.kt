/*
 * Wraps a caller's optional battle request callback as the engine's callback for a requestBattle
 * call, logging each outcome on the battle store's logger.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback

/**
 * Relays the engine's requestBattle answer to the caller's callback, which may be null; the
 * per-user results go on as the codes' values.
 */
internal class RequestBattleCallback(
    private val store: BattleStoreImpl,
    private val callback: BattleRequestCallback?
) : TUILiveBattleManager.BattleRequestCallback {

    override fun onSuccess(battleId: String, resultMap: Map<String, TUILiveBattleManager.BattleCode>) {
        store.logger.log(0, "Response: requestBattle success battleId=$battleId, resultMap=$resultMap")
        // mapValues keeps the user IDs as keys and swaps each BattleCode for its value; a null
        // callback means only the log line runs.
        callback?.onSuccess(battleId, resultMap.mapValues { it.value.value })
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: requestBattle failed code=${error.value}, message=$message")
        // The error's value is passed as the code, with the engine's message unchanged.
        callback?.onError(error.value, message)
    }
}
