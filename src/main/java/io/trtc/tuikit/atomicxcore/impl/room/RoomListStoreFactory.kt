/*
 * Supplies RoomListStoreImpl instances behind a plain function type.
 */
package io.trtc.tuikit.atomicxcore.impl.room

/**
 * Each call builds a new RoomListStoreImpl; no instance is shared between calls.
 */
internal object RoomListStoreFactory : () -> Any {
    /**
     * The declared result type is Any, so a caller must cast to use the store.
     */
    override fun invoke() = RoomListStoreImpl()
}
