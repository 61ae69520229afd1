/*
 * Receiver of battle events from BattleStore, registered through addBattleListener, so an
 * implementation overrides only the events it handles.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Battle events. Every method has an empty default.
 */
interface BattleListener {
    /**
     * Gives the whole battle with its inviter and every invitee; later joins and exits arrive one
     * user at a time with only the battle ID.
     */
    fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {}
    fun onBattleEnded(battleInfo: BattleInfo) {}
    fun onUserJoinBattle(battleId: String, battleUser: SeatUserInfo) {}
    fun onUserExitBattle(battleId: String, battleUser: SeatUserInfo) {}
    fun onBattleRequestReceived(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
    fun onBattleRequestCancelled(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
    fun onBattleRequestAccept(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
    fun onBattleRequestReject(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
    fun onBattleRequestTimeout(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
}
