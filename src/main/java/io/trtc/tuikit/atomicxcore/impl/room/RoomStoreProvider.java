package io.trtc.tuikit.atomicxcore.impl.room;

public abstract class RoomStoreProvider {
    /**
     * Every caller gets whatever instance the holder yields.
     */
    public static RoomManager getRoomStore() {
        return RoomManager.lazyHolder.getValue();
    }
}
