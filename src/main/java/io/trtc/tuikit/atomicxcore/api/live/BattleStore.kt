/*
 * Declares the battle API of one live; the state shows the running battle and the scores, and
 * listeners get request and battle events. A battle begins with requestBattle, whose callback
 * returns the battle ID that cancelBattleRequest, acceptBattle, rejectBattle and exitBattle then
 * take.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * Battles between hosts of different lives: request, answer, cancel and leave them.
 */
abstract class BattleStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): BattleStore =
            LiveModule.instance.store(liveID, BattleStore::class.java) { BattleStoreImpl(it) }
    }

    abstract val battleState: BattleState

    /**
     * userIDList names the invited hosts; the callback's result map holds one code for each of
     * them.
     */
    abstract fun requestBattle(
        config: BattleConfig,
        userIDList: List<String>,
        timeout: Int,
        callback: BattleRequestCallback?
    )
    abstract fun cancelBattleRequest(battleID: String?, userIDList: List<String>, completion: CompletionHandler?)
    abstract fun acceptBattle(battleID: String?, completion: CompletionHandler?)
    abstract fun rejectBattle(battleID: String?, completion: CompletionHandler?)
    abstract fun exitBattle(battleID: String?, completion: CompletionHandler?)
    abstract fun addBattleListener(listener: BattleListener?)
    abstract fun removeBattleListener(listener: BattleListener?)
}
