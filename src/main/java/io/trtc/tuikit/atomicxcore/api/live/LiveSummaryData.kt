package io.trtc.tuikit.atomicxcore.api.live

/**
 * A live's totals; totalDuration in milliseconds.
 */
data class LiveSummaryData(
    var totalDuration: Long = 0,
    var totalViewers: Long = 0,
    var totalGiftsSent: Long = 0,
    var totalGiftUniqueSenders: Long = 0,
    var totalGiftCoins: Long = 0,
    var totalLikesReceived: Long = 0,
    var totalMessageSent: Long = 0,
)
