/*
 * Lets code that expects a () -> RoomManager supplier take this object as the function.
 */
package io.trtc.tuikit.atomicxcore.impl.room

/**
 * Each invocation returns a new RoomManager; no instance is cached.
 */
internal object RoomManagerFactory : () -> RoomManager {
    override fun invoke(): RoomManager {
        return RoomManager()
    }
}
