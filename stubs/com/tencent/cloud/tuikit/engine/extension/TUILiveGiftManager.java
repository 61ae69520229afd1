/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides: the observers of a live room's likes. Likes come from other
 * users, so a test plays them by calling the observers, as the server would.
 */
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUILiveGiftManager {
    public static final TUILiveGiftManager INSTANCE = new TUILiveGiftManager();

    public abstract static class Observer {
        /** count is the room's total of likes after this message. */
        public void onReceiveLikesMessage(String roomId, long count, TUIRoomDefine.UserInfo sender) {}
    }

    /** Registered observers; a test plays a user who likes the live by calling them. */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }
}
