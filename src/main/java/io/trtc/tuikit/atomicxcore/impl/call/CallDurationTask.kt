/*
 * Adds one second to the current call's duration on each run, then reposts itself one second later
 * while the timer handler exists.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import kotlinx.coroutines.flow.update

internal class CallDurationTask(private val store: CallListStoreImpl) : Runnable {
    override fun run() {
        store.callInfoFlow.update { current ->
            current.copy(duration = current.duration + 1)
        }
        store.timerHandler?.postDelayed(this, 1000)
    }
}
