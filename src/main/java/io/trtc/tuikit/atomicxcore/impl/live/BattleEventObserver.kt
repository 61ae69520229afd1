/*
 * Keeps the battle part of BattleStoreImpl in step with the engine's battle callbacks. It forwards
 * each callback, except score changes, to the store's listener registry as a typed event. Handlers
 * that change state write battleUserList, battleUserMap or battleInfoState first and only then log
 * and notify, so listeners that read the store see the new values. The five request callbacks
 * change no state: they log and wrap their arguments as they arrive.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo

internal class BattleEventObserver(private val store: BattleStoreImpl) : TUILiveBattleManager.Observer() {
    override fun onUserJoinBattle(battleId: String, battleUser: TUILiveBattleManager.BattleUser) {
        // Appends the converted user to the end of the seat list. battleUserMap is not touched
        // here; only the exit and score callbacks write it.
        store.battleUserList.value = store.battleUserList.value + BattleUserMapper.toSeatUserInfo(battleUser)
        store.logger.log(0, "Listener: onUserJoinBattle called")
        store.listenerRegistry.notify(
            UserJoinBattleEvent(
                battleId = battleId,
                battleUser = battleUser
            )
        )
    }

    override fun onUserExitBattle(battleId: String, battleUser: TUILiveBattleManager.BattleUser) {
        // Removes the user from both the seat list and the score map by user ID, so a departed
        // user has neither a seat nor a score. A user absent from either collection leaves it
        // unchanged.
        store.battleUserList.value = store.battleUserList.value.filter { it.userID != battleUser.userId }
        store.battleUserMap.value = store.battleUserMap.value - battleUser.userId
        store.logger.log(0, "Listener: onUserExitBattle called")

        store.listenerRegistry.notify(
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
        store.logger.log(0, "Listener: onBattleRequestReceived called")
        store.listenerRegistry.notify(
            BattleRequestReceivedEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    /**
     * Unlike onBattleRequestReceived, inviter and invitee may be null here and in the accept,
     * reject and timeout handlers. They are passed on unchanged, so event consumers must handle
     * null.
     */
    override fun onBattleRequestCancelled(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        store.logger.log(0, "Listener: onBattleRequestCancelled called")
        store.listenerRegistry.notify(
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
        store.logger.log(0, "Listener: onBattleRequestAccept called")
        store.listenerRegistry.notify(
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
        store.logger.log(0, "Listener: onBattleRequestReject called")
        store.listenerRegistry.notify(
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
        store.logger.log(0, "Listener: onBattleRequestTimeout called")
        store.listenerRegistry.notify(
            BattleRequestTimeoutEvent(
                battleInfo = battleInfo,
                inviter = inviter,
                invitee = invitee
            )
        )
    }

    override fun onBattleStarted(battleInfo: TUILiveBattleManager.BattleInfo) {
        val inviter = BattleUserMapper.toSeatUserInfo(battleInfo.inviter)
        val invitees = battleInfo.inviteeList.map { BattleUserMapper.toSeatUserInfo(it) }

        // Replaces the whole list instead of merging, so the inviter always comes first and
        // entries from earlier join events are dropped. For example, inviter A with invitees [B,
        // C] gives [A, B, C].
        store.battleUserList.value = listOf(inviter) + invitees

        // Copies the engine's battle info field by field into the API's BattleInfo and
        // BattleConfig types before storing it.
        store.battleInfoState.value = BattleInfo(
            battleID = battleInfo.battleId,
            config = BattleConfig(
                duration = battleInfo.config.duration,
                needResponse = battleInfo.config.needResponse,
                extensionInfo = battleInfo.config.extensionInfo
            ),
            startTime = battleInfo.startTime,
            endTime = battleInfo.endTime
        )

        store.logger.log(0, "Listener: onBattleStarted called")
        // The event carries the store itself along with the converted users, so handlers can read
        // the state set just above.
        store.listenerRegistry.notify(
            BattleStartedEvent(
                store = store,
                inviter = inviter,
                invitees = invitees
            )
        )
    }

    override fun onBattleEnded(battleInfo: TUILiveBattleManager.BattleInfo, reason: TUILiveBattleManager.BattleStoppedReason?) {
        // Resets the seat list and battle info to their defaults. battleUserMap is not cleared
        // here and keeps the last scores until a score or exit callback rewrites it.
        store.battleUserList.value = emptyList()
        store.battleInfoState.value = BattleInfo()

        store.logger.log(0, "Listener: onBattleEnded called")
        store.listenerRegistry.notify(
            BattleEndedEvent(
                battleInfo = battleInfo
            )
        )
    }

    override fun onBattleScoreChanged(battleId: String?, battleUsers: MutableList<TUILiveBattleManager.BattleUser>?) {
        // A null user list clears all scores and returns without logging or notifying.
        if (battleUsers == null) {
            store.battleUserMap.value = emptyMap()
            return
        }

        // Rebuilds the map from scratch, so users missing from this update lose their score. For a
        // repeated user ID, associate keeps the last entry: [a:10, b:5, a:12] gives {a=12, b=5}.
        // battleId is not used.
        val scoreMap = battleUsers.associate { it.userId to it.score }
        store.battleUserMap.value = scoreMap
    }
}
