/*
 * Adds 1000 to the summary's totalDuration by replacing the summary data with a changed copy.
 */
package io.trtc.tuikit.atomicxcore.impl.live

internal class DurationTickAction(private val summaryStore: LiveSummaryStoreImpl) {

    fun run() {
        val current = summaryStore.summaryData.value
        summaryStore.summaryData.value = current.copy(
            totalDuration = if (current.totalDuration <= Long.MAX_VALUE - 1000L) {
                current.totalDuration + 1000L
            } else {
                Long.MAX_VALUE
            }
        )
    }
}
