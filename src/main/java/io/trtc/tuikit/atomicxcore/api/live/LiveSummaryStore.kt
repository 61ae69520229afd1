/*
 * Read-only statistics store with no actions; create returns the instance LiveModule keeps for the
 * live ID and this store type, passing a factory for LiveSummaryStoreImpl.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.impl.live.LiveModule
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl

/**
 * The statistics of one live while it is joined.
 */
abstract class LiveSummaryStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): LiveSummaryStore =
            LiveModule.instance.store(liveID, LiveSummaryStore::class.java) { LiveSummaryStoreImpl(it) }
    }

    abstract val liveSummaryState: LiveSummaryState
}
