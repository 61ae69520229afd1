package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Built by BattleStateHolderFactory; holds nothing.
 */
internal class BattleStateHolder
