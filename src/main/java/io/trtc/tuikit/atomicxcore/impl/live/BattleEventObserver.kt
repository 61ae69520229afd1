package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo

/**
 * Mirrors battle engine callbacks into BattleStoreImpl state and forwards each one to registered
 * listeners as an event.
 */
internal class BattleEventObserver(private val state: BattleStoreImpl) : TUILiveBattleManager.Observer() {
    override fun onUserJoinBattle(battleId: String, battleUser: TUILiveBattleManager.BattleUser) {
        // Appends without checking for an existing entry, so a repeated join for the same user
        // adds a second row.
        state.battleUserList.value = state.battleUserList.value + BattleUserMapper.toSeatUserInfo(battleUser)
        state.logger.log(0, "Listener: onUserJoinBattle called")
        state.listenerRegistry.notifyListeners(
            UserJoinBattleEvent(
                battleId = battleId,
                battleUser = battleUser
            )
        )
    }

    override fun onUserExitBattle(battleId: String, battleUser: TUILiveBattleManager.BattleUser) {
        // Exit clears the user from both the list and the score map by userId; an unknown id
        // leaves both unchanged.
        state.battleUserList.value = state.battleUserList.value.filter { it.userID != battleUser.userId }
        state.battleUserMap.value = state.battleUserMap.value - battleUser.userId
        state.logger.log(0, "Listener: onUserExitBattle called")

        state.listenerRegistry.notifyListeners(
            UserExitBattleEvent(
                battleId = battleId,
                battleUser = battleUser
            )
        )
    }

    override fun onBattleRequestReceived(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser,
        invitee: TUILiveBattleManager.BattleUser
    ) {
        // Request callbacks change no store state; they only log and forward.
        state.logger.log(0, "Listener: onBattleRequestReceived called")
        state.listenerRegistry.notifyListeners(
            BattleRequestReceivedEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    /**
     * Inviter and invitee may be null here and are passed on as they are.
     */
    override fun onBattleRequestCancelled(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.logger.log(0, "Listener: onBattleRequestCancelled called")
        state.listenerRegistry.notifyListeners(
            BattleRequestCancelledEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    override fun onBattleRequestAccept(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.logger.log(0, "Listener: onBattleRequestAccept called")
        state.listenerRegistry.notifyListeners(
            BattleRequestAcceptedEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    override fun onBattleRequestReject(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.logger.log(0, "Listener: onBattleRequestReject called")
        state.listenerRegistry.notifyListeners(
            BattleRequestRejectedEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    override fun onBattleRequestTimeout(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.logger.log(0, "Listener: onBattleRequestTimeout called")
        state.listenerRegistry.notifyListeners(
            BattleRequestTimeoutEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    override fun onBattleStarted(battleInfo: TUILiveBattleManager.BattleInfo) {
        val inviter = BattleUserMapper.toSeatUserInfo(battleInfo.inviter)
        val invitee = battleInfo.inviteeList.map { BattleUserMapper.toSeatUserInfo(it) }

        // Replaces the list instead of merging it, with the inviter always first and then invitees
        // in engine order.
        state.battleUserList.value = listOf(inviter) + invitee

        // Copied field by field into the API type, so store readers never hold the engine object.
        state.battleInfoState.value = BattleInfo(
            battleID = battleInfo.battleId,
            config = BattleConfig(
                duration = battleInfo.config.duration,
                needResponse = battleInfo.config.needResponse,
                extensionInfo = battleInfo.config.extensionInfo
            ),
            startTime = battleInfo.startTime,
            endTime = battleInfo.endTime
        )

        // State is written before notifying, so a listener reading the store already sees the
        // started battle.
        state.logger.log(0, "Listener: onBattleStarted called")
        state.listenerRegistry.notifyListeners(
            BattleStartedEvent(
                store = state,
                inviter = inviter,
                invitees = invitee
            )
        )
    }

    override fun onBattleEnded(battleInfo: TUILiveBattleManager.BattleInfo, reason: TUILiveBattleManager.BattleStoppedReason?) {
        // Ending resets the list and info to defaults but leaves battleUserMap as it was.
        state.battleUserList.value = emptyList()
        state.battleInfoState.value = BattleInfo()

        state.logger.log(0, "Listener: onBattleEnded called")
        state.listenerRegistry.notifyListeners(
            BattleEndedEvent(
                battleInfo = battleInfo
            )
        )
    }

    override fun onBattleScoreChanged(battleId: String?, battleUsers: MutableList<TUILiveBattleManager.BattleUser>?) {
        // A null user list clears every score; battleId is not used.
        if (battleUsers == null) {
            state.battleUserMap.value = emptyMap()
            return
        }

        // Replaces the whole map, so users missing from this update lose their score. For a
        // repeated userId the last entry wins: [(a,3),(b,5),(a,7)] gives {a=7, b=5}. Score changes
        // notify no listener.
        val scoreMap = battleUsers.associate { it.userId to it.score }
        state.battleUserMap.value = scoreMap
    }
}
