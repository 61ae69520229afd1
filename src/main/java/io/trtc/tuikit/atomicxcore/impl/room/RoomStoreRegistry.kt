/*
 * Keeps one process-wide, two-level map of store instances per room.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import java.util.concurrent.ConcurrentHashMap

/**
 * Caches stores per room: room ID, then the store's class name, then the store.
 */
internal class RoomStoreRegistry {
    /**
     * Both levels are ConcurrentHashMap and values are typed Any, so whoever reads a store must
     * cast it.
     */
    val storeMap = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    companion object {
        // Created when the companion object is first used.
        val shared = RoomStoreRegistry()
    }
}
