package io.trtc.tuikit.atomicxcore.impl.room

/**
 * Each invocation returns a new RoomManager; no instance is cached.
 */
internal object DefaultRoomFactory : () -> RoomManager {
    override fun invoke(): RoomManager {
        return RoomManager()
    }
}
