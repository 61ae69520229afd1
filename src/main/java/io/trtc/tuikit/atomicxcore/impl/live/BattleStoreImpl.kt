/*
 * Wraps the room engine's live battle manager behind the BattleStore API. Each control call logs
 * its arguments and forwards them to the manager with a dedicated callback object that holds this
 * store and the caller's handler. Battle state lives in three MutableStateFlows that are exposed
 * through battleState. The shared event observer is attached in beforeEnterRoom and detached in
 * leaveRoom, so beforeEnterRoom must run before battle events can reach this store.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.live.BattleState
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRemovalFilter
import kotlinx.coroutines.flow.MutableStateFlow

internal class BattleStoreImpl(liveID: String) : BattleStore(), LiveRoomLifecycle {
    // MARK: - State (Internal)
    internal val battleInfoState = MutableStateFlow(BattleInfo())
    /**
     * The same MutableStateFlow instances are handed to battleState when the store is built, so
     * any write to these fields is what collectors of battleState observe.
     */
    internal val battleUserList = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    internal val battleUserMap = MutableStateFlow<Map<String, Int>>(emptyMap())

    // MARK: - Dependencies
    internal val logger = LoggerFactory.createLogger("BattleStoreImpl", "file", "BattleStoreImpl")

    // MARK: - TUIRoom Dependencies
    private val battleManager = TUIRoomEngine.sharedInstance().liveBattleManager
    /**
     * One observer instance is created up front and holds this store. addObserver and
     * removeObserver then receive the same object, so leaveRoom detaches exactly what
     * beforeEnterRoom attached.
     */
    private val battleEventObserver = BattleEventObserver(this)

    // MARK: - Listener Management
    internal val listenerRegistry = ListenerRegistry<BattleListener?>()

    // MARK: - Public Properties
    override val battleState: BattleState = BattleState(
        battleInfo = battleInfoState,
        battleUsers = battleUserList,
        battleUserMap = battleUserMap
    )
    // MARK: - Battle Control
    override fun requestBattle(
        config: BattleConfig,
        userIDList: List<String>,
        timeout: Int,
        callback: BattleRequestCallback?
    ) {
        logger.info("API: requestBattle called with config=$config, userIDList=$userIDList, timeout=$timeout")
        val engineConfig = if (config == null) {
            TUILiveBattleManager.BattleConfig()
        } else {
            // Only duration, needResponse and extensionInfo are copied into a fresh engine config;
            // any other engine config fields keep their defaults.
            TUILiveBattleManager.BattleConfig().apply {
                duration = config.duration
                needResponse = config.needResponse
                extensionInfo = config.extensionInfo
            }
        }
        // userIDList and timeout pass through unchanged. The outcome is handled by
        // RequestBattleCallback, which receives this store together with the caller's callback,
        // and that callback may be null.
        battleManager.requestBattle(
            engineConfig,
            userIDList,
            timeout,
            RequestBattleCallback(this, callback)
        )
    }

    /**
     * battleID is nullable and is not checked here; validation is left to the battle manager.
     */
    override fun cancelBattleRequest(battleID: String?, userIDList: List<String>, completion: CompletionHandler?) {
        logger.info("API: cancelBattleRequest called with battleID=$battleID, userIDList=$userIDList")
        battleManager.cancelBattleRequest(battleID, userIDList, CancelBattleRequestCallback(this, completion))
    }

    override fun acceptBattle(battleID: String?, completion: CompletionHandler?) {
        logger.info("API: acceptBattle called with battleID=$battleID")
        // acceptBattle, rejectBattle and exitBattle each wrap the caller's completion in their own
        // callback class, so each outcome is handled separately.
        battleManager.acceptBattle(battleID, AcceptBattleCallback(this, completion))
    }

    override fun rejectBattle(battleID: String?, completion: CompletionHandler?) {
        logger.info("API: rejectBattle called with battleID=$battleID")
        battleManager.rejectBattle(battleID, RejectBattleCallback(this, completion))
    }

    override fun exitBattle(battleID: String?, completion: CompletionHandler?) {
        logger.info("API: exitBattle called with battleID=$battleID")
        battleManager.exitBattle(battleID, ExitBattleCallback(this, completion))
    }
    // MARK: - Listener Management
    override fun addBattleListener(listener: BattleListener?) {
        logger.info("API: addBattleListener called with listener=$listener")
        listenerRegistry.add(listener)
    }

    override fun removeBattleListener(listener: BattleListener?) {
        logger.info("API: removeBattleListener called with listener=$listener")
        listenerRegistry.remove(listener)
    }

    // MARK: - Lifecycle Hooks
    override fun beforeEnterRoom(liveID: String) {
        logger.info("API: beforeEnterRoom called with liveID=$liveID")
        // The observer is attached before the room is entered, so it is already in place once
        // entry happens.
        battleManager.addObserver(battleEventObserver)
    }

    override fun afterEnterRoom(liveInfo: LiveInfo) {
        // afterEnterRoom only logs here; no battle state is fetched on entry.
        logger.info("API: afterEnterRoom called with liveInfo=$liveInfo")
    }

    override fun leaveRoom(liveID: String) {
        logger.info("API: leaveRoom called with liveID=$liveID")
        // Listeners matching ListenerRemovalFilter are pruned before the observer is detached.
        // Unlike the audience store, the battle state flows are not reset on leave.
        listenerRegistry.listeners.removeAll(ListenerRemovalFilter)
        battleManager.removeObserver(battleEventObserver)
    }
}
