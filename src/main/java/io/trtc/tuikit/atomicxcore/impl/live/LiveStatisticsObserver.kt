/*
 * Listens for engine statistics changes and merges them into the summary flow of one
 * LiveSummaryStoreImpl. Only the fields named in the modify flag list are copied; all other fields
 * keep the values already in the store.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

/**
 * Copies live statistics from the engine into the store's summary data.
 */
class LiveStatisticsObserver(private val store: LiveSummaryStoreImpl) : TUILiveListManager.Observer() {
    override fun onLiveStatisticsChanged(
        liveId: String?,
        statisticData: TUILiveListManager.LiveStatisticsData,
        modifyFlagList: List<TUILiveListManager.LiveStatisticsModifyFlag>
    ) {
        // Events for any other live room are dropped, so one observer serves one store's room.
        if (liveId != store.liveId) return
        // Works on a copy, so the store's flow receives a new object rather than a mutated one,
        // which StateFlow would not report as a change.
        val newData = store.summaryData.value.copy()

        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_VIEWERS)) {
            newData.totalViewers = statisticData.totalViewers
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFTS_SENT)) {
            newData.totalGiftsSent = statisticData.totalGiftsSent
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFT_COINS)) {
            newData.totalGiftCoins = statisticData.totalGiftCoins
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_UNIQUE_GIFT_SENDERS)) {
            newData.totalGiftUniqueSenders = statisticData.totalUniqueGiftSenders
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_LIKES_RECEIVED)) {
            newData.totalLikesReceived = statisticData.totalLikesReceived
        }
        if (modifyFlagList.contains(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_MESSAGE_COUNT)) {
            newData.totalMessageSent = statisticData.totalMessageCount
        }
        // Published even when no flag matched; the copy then equals the current value, and because
        // StateFlow compares by equality, collectors see no change.
        store.summaryData.value = newData
    }
}
