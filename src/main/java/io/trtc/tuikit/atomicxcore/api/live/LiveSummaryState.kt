/*
 * Observable totals of one live, held as a single LiveSummaryData value.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LiveSummaryState(
    val summaryData: StateFlow<LiveSummaryData>
)
