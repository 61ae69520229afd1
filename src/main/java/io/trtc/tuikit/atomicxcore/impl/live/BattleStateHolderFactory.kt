package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Each call builds a new BattleStateHolder; no instance is cached or shared.
 */
internal object BattleStateHolderFactory : () -> BattleStateHolder {
    override fun invoke(): BattleStateHolder = BattleStateHolder()
}
