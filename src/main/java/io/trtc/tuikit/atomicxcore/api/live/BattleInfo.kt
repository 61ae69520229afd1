package io.trtc.tuikit.atomicxcore.api.live

/**
 * One battle; the default value stands for no battle.
 */
data class BattleInfo(
    var battleID: String = "",
    var config: BattleConfig = BattleConfig(),
    var startTime: Long = 0,
    var endTime: Long = 0,
)
