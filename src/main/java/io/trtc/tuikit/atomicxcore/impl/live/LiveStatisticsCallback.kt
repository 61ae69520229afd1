/*
 * Handles the getLiveStatistics response for a LiveSummaryStoreImpl. Success replaces the summary
 * data with the fetched figures and restarts a polling coroutine in the store's scope; errors are
 * only logged.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper
import kotlinx.coroutines.launch

internal class LiveStatisticsCallback(private val store: LiveSummaryStoreImpl) :
    TUILiveListManager.LiveStatisticsCallback {
    override fun onSuccess(statisticData: TUILiveListManager.LiveStatisticsData) {
        BarrageLogHelper.log(
            0,
            store.logger,
            "Response: getLiveStatistics success",
            "message",
            "Response: getLiveStatistics success"
        )
        // The arguments are positional, so their order must match LiveSummaryData's constructor.
        store.summaryData.value = LiveSummaryData(
            statisticData.liveDuration,
            statisticData.totalViewers,
            statisticData.totalGiftsSent,
            statisticData.totalUniqueGiftSenders,
            statisticData.totalGiftCoins,
            statisticData.totalLikesReceived,
            statisticData.totalMessageCount
        )
        // Reset polling: cancel existing and restart
        store.refreshJob?.cancel()
        store.refreshJob = null
        // Cancelling the previous job first keeps this path to a single polling loop; otherwise
        // each successful fetch would add another ticker and the duration would grow faster.
        store.refreshJob = store.scope.launch {
            StatisticsPollingAction(store).run()
        }
    }

    override fun onError(error: TUICommonDefine.Error?, message: String?) {
        store.logger.error("Response: getLiveStatistics failed error=" + error + ", message=" + message)
    }
}
