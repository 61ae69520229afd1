/*
 * Holds statistics for one live room as a LiveSummaryData state flow fed from the engine's live
 * list manager. beforeEnterRoom attaches LiveStatisticsObserver, afterEnterRoom requests the
 * statistics once through LiveStatisticsCallback, and leaveRoom detaches the observer and cancels
 * any refresh job. Both helpers receive this store, so they can reach summaryData, scope and
 * refreshJob.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryState
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.gift.ApiLogUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class LiveSummaryStoreImpl(internal val liveId: String) : LiveSummaryStore(), LiveRoomLifecycle {
    internal val logger = LoggerFactory.createLogger("LiveSummaryStoreImpl", "file", "LiveSummaryStoreImpl")
    /**
     * The cast expects LIVE_LIST_MANAGER to yield a TUILiveListManager; any other type throws
     * ClassCastException while the store is built.
     */
    internal val liveListManager: TUILiveListManager =
            TUIRoomEngine.sharedInstance()
                    .getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
    internal val summaryData = MutableStateFlow(LiveSummaryData())
    internal val summaryState = LiveSummaryState(summaryData)
    override val liveSummaryState: LiveSummaryState
        get() {
            return summaryState
        }
    
    /**
     * IO-dispatched scope for background refresh work. leaveRoom cancels refreshJob but leaves the
     * scope itself active.
     */
    internal val scope = CoroutineScope(Dispatchers.IO)
    internal var refreshJob: Job? = null

    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(DEFAULT_LOG_LEVEL, "API: afterEnterRoom called with liveInfo=$liveInfo")
        // The room is chosen by the liveId given at construction, not by liveInfo.
        liveListManager.getLiveStatistics(liveId, LiveStatisticsCallback(this))
    }

    override fun beforeEnterRoom(liveID: String) {
        ApiLogUtil.log(DEFAULT_LOG_LEVEL, logger, "API: beforeEnterRoom called with liveID=", liveID, "message")
        liveListManager.addObserver(liveListObserver)
    }

    override fun leaveRoom(liveID: String) {
        ApiLogUtil.log(DEFAULT_LOG_LEVEL, logger, "API: leaveRoom called with liveID=", liveID, "message")
        liveListManager.removeObserver(liveListObserver)
        // Cancelling and then nulling lets the next room start from a null refreshJob.
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * Declared after the methods but initialized during construction, so it exists by the time
     * beforeEnterRoom runs.
     */
    internal val liveListObserver = LiveStatisticsObserver(this)

    companion object {
        private const val DEFAULT_LOG_LEVEL = 0
    }
}
