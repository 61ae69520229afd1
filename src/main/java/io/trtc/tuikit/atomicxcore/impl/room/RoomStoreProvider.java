package io.trtc.tuikit.atomicxcore.impl.room;

public abstract class RoomStoreProvider {
    /**
     * Every caller gets whatever instance the holder yields, cast to RoomManager.
     */
    public static RoomManager getRoomStore() {
        return (RoomManager) RoomManager.lazyHolder.getValue();
    }
}
