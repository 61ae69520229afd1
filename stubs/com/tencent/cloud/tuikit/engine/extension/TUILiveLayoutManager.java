/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides: the seat layout that the server computes for a live room
 * (a grid over a 720x1280 canvas), sent to the observers whenever the room's seats, or a seated
 * user's microphone or camera, change.
 */
package com.tencent.cloud.tuikit.engine.extension;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUILiveLayoutManager {
    public static final TUILiveLayoutManager INSTANCE = new TUILiveLayoutManager();

    private static final int CANVAS_WIDTH = 720;
    private static final int CANVAS_HEIGHT = 1280;

    public abstract static class Observer {
        public void onSeatLayoutChanged(String roomId, SeatLayout layout) {}
    }

    /** One seat of a layout: who sits there, how their devices are, and where the seat is drawn. */
    public static class SeatFullInfo {
        public String roomId = "";
        public int seatIndex;
        public boolean isSeatLocked;
        public String userId = "";
        public String userName = "";
        public String userAvatar = "";
        public TUIRoomDefine.DeviceStatus userMicrophoneStatus = TUIRoomDefine.DeviceStatus.CLOSED_BY_SELF;
        public TUIRoomDefine.DeviceStatus userCameraStatus = TUIRoomDefine.DeviceStatus.CLOSED_BY_SELF;
        public int userSuspendStatus;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zorder;
    }

    public static class SeatLayout {
        public int templateId;
        public int canvasWidth;
        public int canvasHeight;
        public List<SeatFullInfo> seatList = new ArrayList<>();
    }

    /** Registered observers; a test plays the server by calling them. */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * The server side: lays the room's seats out as a grid (as many columns as the square root of
     * the seat count, rounded up) and tells the observers, after the call returns.
     */
    public void layoutSeats(String roomId, int templateId, List<TUIRoomDefine.SeatInfo> seats,
                            java.util.Map<String, TUIRoomDefine.UserInfo> users) {
        SeatLayout layout = new SeatLayout();
        layout.templateId = templateId;
        layout.canvasWidth = CANVAS_WIDTH;
        layout.canvasHeight = CANVAS_HEIGHT;
        int count = Math.max(1, seats.size());
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        for (TUIRoomDefine.SeatInfo seat : seats) {
            SeatFullInfo full = new SeatFullInfo();
            full.roomId = seat.roomId;
            full.seatIndex = seat.index;
            full.isSeatLocked = seat.isLocked;
            full.userId = seat.userId;
            full.userName = seat.userName;
            full.userAvatar = seat.avatarUrl;
            TUIRoomDefine.UserInfo user = users.get(seat.userId);
            full.userMicrophoneStatus = seat.isAudioLocked ? TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN
                    : user != null && user.hasAudioStream ? TUIRoomDefine.DeviceStatus.OPENED : TUIRoomDefine.DeviceStatus.CLOSED_BY_SELF;
            full.userCameraStatus = seat.isVideoLocked ? TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN
                    : user != null && user.hasVideoStream ? TUIRoomDefine.DeviceStatus.OPENED : TUIRoomDefine.DeviceStatus.CLOSED_BY_SELF;
            full.width = CANVAS_WIDTH / columns;
            full.height = CANVAS_HEIGHT / rows;
            full.x = (seat.index % columns) * full.width;
            full.y = (seat.index / columns) * full.height;
            full.zorder = seat.index + 1;
            layout.seatList.add(full);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer o : observers) o.onSeatLayoutChanged(roomId, layout);
        });
    }
}
