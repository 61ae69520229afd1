/*
 * A function object that calls onBattleStarted on each BattleListener it is applied to, passing
 * the inviter and invitees it was built with.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * Tells a listener that the battle started, with the battle info the store holds at that time.
 */
internal class BattleStartedEvent(
    private val store: BattleStoreImpl,
    private val inviter: SeatUserInfo,
    private val invitees: List<SeatUserInfo>
) : (BattleListener) -> Unit {
    override fun invoke(listener: BattleListener) {
        // The battle info is read when the event runs, not when it is built, so each listener gets
        // the store's value at notification time.
        listener.onBattleStarted(store.battleInfoState.value, inviter, invitees)
    }
}
