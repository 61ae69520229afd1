/*
 * Gives Java callers static access to the RoomManager held by RoomManager.lazyHolder.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

public abstract class RoomManagerProvider {
    /**
     * Every caller gets whatever instance the holder yields.
     */
    public static RoomManager getRoomManager() {
        return RoomManager.lazyHolder.getValue();
    }
}
