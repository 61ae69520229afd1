/*
 * Delivers a battle's end to one BattleListener, copying the engine's battle record into the api
 * BattleInfo. As a function over listeners, one instance can be applied to each registered
 * listener in turn.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener

/**
 * Tells a listener that the battle ended, with the engine's info of the ended battle.
 */
internal class BattleEndedEvent(
    private val battleInfo: TUILiveBattleManager.BattleInfo
) : (BattleListener) -> Unit {
    override fun invoke(listener: BattleListener) {
        // Copies the ID, duration, needResponse, extensionInfo and both times one to one.
        listener.onBattleEnded(
            BattleInfo(
                battleID = battleInfo.battleId,
                config = BattleConfig(
                    duration = battleInfo.config.duration,
                    needResponse = battleInfo.config.needResponse,
                    extensionInfo = battleInfo.config.extensionInfo
                ),
                startTime = battleInfo.startTime,
                endTime = battleInfo.endTime
            )
        )
    }
}
