/*
 * Exposes read state only: likesState holds the count, and the store offers no action at all.
 * create returns the instance LiveModule keeps for the live ID and this store type.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.impl.live.LikesStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * The likes that one live has received.
 */
abstract class LikesStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): LikesStore =
            LiveModule.instance.store(liveID, LikesStore::class.java) { LikesStoreImpl(it) }
    }

    abstract val likesState: LikesState
}
