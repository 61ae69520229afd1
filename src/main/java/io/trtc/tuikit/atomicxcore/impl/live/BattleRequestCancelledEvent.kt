/*
 * Wraps a cancelled battle request as a (BattleListener) -> Unit. Each invocation calls
 * onBattleRequestCancelled with the battle ID and both users.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleListener

/**
 * Inviter and invitee may be null and go to BattleUserMapper unchanged, as in the accepted and
 * rejected events.
 */
internal class BattleRequestCancelledEvent(
    private val battleInfo: TUILiveBattleManager.BattleInfo,
    private val inviter: TUILiveBattleManager.BattleUser?,
    private val invitee: TUILiveBattleManager.BattleUser?
) : (BattleListener) -> Unit {
    override fun invoke(listener: BattleListener) {
        listener.onBattleRequestCancelled(
            battleId = battleInfo.battleId,
            inviter = BattleUserMapper.toSeatUserInfo(inviter),
            invitee = BattleUserMapper.toSeatUserInfo(invitee)
        )
    }
}
