/*
 * A function object that tells each BattleListener a user left the battle with the given battle
 * ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleListener

/**
 * Turns an engine user-exited event into a BattleListener call, the user mapped through
 * BattleUserMapper.
 */
internal class UserExitBattleEvent(
    private val battleId: String,
    private val battleUser: TUILiveBattleManager.BattleUser
) : (BattleListener) -> Unit {
    override fun invoke(listener: BattleListener) {
        // The user is mapped when the event runs, once for each listener.
        listener.onUserExitBattle(battleId, BattleUserMapper.toSeatUserInfo(battleUser))
    }
}
