package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Each call builds a new LiveStateHolder2; no instance is cached or shared.
 */
internal object BattleStateHolderFactory : () -> LiveStateHolder2 {
    override fun invoke(): LiveStateHolder2 = LiveStateHolder2()
}
