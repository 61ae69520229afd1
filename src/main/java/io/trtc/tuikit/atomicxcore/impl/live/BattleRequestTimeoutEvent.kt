/*
 * Tells one BattleListener that a battle request timed out, mapping the inviter and invitee
 * through BattleUserMapper.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleListener

/**
 * Turns an engine battle-request timeout into a BattleListener call; null users map to defaults.
 */
internal class BattleRequestTimeoutEvent(
    private val battleInfo: TUILiveBattleManager.BattleInfo,
    private val inviter: TUILiveBattleManager.BattleUser?,
    private val invitee: TUILiveBattleManager.BattleUser?
) : (BattleListener) -> Unit {
    override fun invoke(listener: BattleListener) {
        // Each user is mapped separately, so a null inviter does not affect the invitee.
        listener.onBattleRequestTimeout(
            battleId = battleInfo.battleId,
            inviter = BattleUserMapper.toSeatUserInfo(inviter),
            invitee = BattleUserMapper.toSeatUserInfo(invitee)
        )
    }
}
