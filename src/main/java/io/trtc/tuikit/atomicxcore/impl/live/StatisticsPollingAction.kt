/*
 * Runs an endless loop that ticks the summary duration on the main thread once a second until its
 * coroutine is cancelled.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal class StatisticsPollingAction(private val store: LiveSummaryStoreImpl) {

    suspend fun run() {
        while (true) {
            delay(1000)
            withContext(Dispatchers.Main) {
                DurationTickAction(store).run()
            }
        }
    }
}
