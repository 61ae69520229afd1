/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides: the live info of each live room, kept in memory for this
 * one process as the server would.
 */
package com.tencent.cloud.tuikit.engine.extension;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TUILiveListManager {
    public static final TUILiveListManager INSTANCE = new TUILiveListManager();

    /** A live room: the room's own info plus what only a live has. */
    public static class LiveInfo {
        public String roomId = "";
        public String name = "";
        public String notice = "";
        public String coverUrl = "";
        public String backgroundUrl = "";
        public String ownerId = "";
        public String ownerName = "";
        public String ownerAvatarUrl = "";
        public boolean isMessageDisableForAllUser;
        public boolean isPublicVisible;
        public boolean isSeatEnabled;
        public boolean keepOwnerOnSeat;
        public int maxSeatCount;
        public int seatLayoutTemplateId;
        public int activityStatus;
        public TUIRoomDefine.SeatMode seatMode = TUIRoomDefine.SeatMode.FREE_TO_TAKE;
        public List<Integer> categoryList = new ArrayList<>();
        public long createTime;
        public int viewCount;
        public TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();

        public LiveInfo copy() {
            LiveInfo c = new LiveInfo();
            for (java.lang.reflect.Field f : LiveInfo.class.getFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.set(c, f.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            c.categoryList = categoryList == null ? new ArrayList<>() : new ArrayList<>(categoryList);
            c.roomInfo = roomInfo == null ? new TUIRoomDefine.RoomInfo() : roomInfo.copy();
            return c;
        }
    }

    public interface GetLiveInfoCallback {
        void onSuccess(LiveInfo liveInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** The live info of each live room by room id. */
    public static final Map<String, LiveInfo> lives = new ConcurrentHashMap<>();

    /** The owner of an existing room stores its live info. */
    public void setLiveInfo(LiveInfo liveInfo, TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngine.ServerRoom room = liveInfo == null ? null : TUIRoomEngine.rooms.get(liveInfo.roomId);
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "room does not exist"));
            return;
        }
        if (!room.info.ownerId.equals(TUIRoomEngine.getSelfInfo().userId)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the owner can change the live"));
            return;
        }
        lives.put(liveInfo.roomId, liveInfo.copy());
        post(callback::onSuccess);
    }

    /** The live's info, with owner, creation time, room and viewers as the server knows them. */
    public void getLiveInfo(String roomId, GetLiveInfoCallback callback) {
        TUIRoomEngine.ServerRoom room = roomId == null ? null : TUIRoomEngine.rooms.get(roomId);
        LiveInfo stored = roomId == null ? null : lives.get(roomId);
        if (room == null || stored == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "live does not exist"));
            return;
        }
        LiveInfo result = stored.copy();
        result.roomInfo = room.snapshot();
        result.ownerId = room.info.ownerId;
        result.ownerName = room.info.ownerName;
        result.ownerAvatarUrl = room.info.ownerAvatarUrl;
        result.createTime = room.info.createTime;
        result.viewCount = room.users.size();
        post(() -> callback.onSuccess(result));
    }

    /** A live's totals; liveDuration in milliseconds since the room was created. */
    public static class LiveStatisticsData {
        public long liveDuration;
        public long totalViewers;
        public long totalGiftsSent;
        public long totalUniqueGiftSenders;
        public long totalGiftCoins;
        public long totalLikesReceived;
        public long totalMessageCount;
    }

    public enum LiveStatisticsModifyFlag {
        TOTAL_VIEWERS,
        TOTAL_GIFTS_SENT,
        TOTAL_GIFT_COINS,
        TOTAL_UNIQUE_GIFT_SENDERS,
        TOTAL_LIKES_RECEIVED,
        TOTAL_MESSAGE_COUNT
    }

    public interface LiveStatisticsCallback {
        void onSuccess(LiveStatisticsData data);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onLiveStatisticsChanged(String roomId, LiveStatisticsData data,
                                            List<LiveStatisticsModifyFlag> modifyFlagList) {}
    }

    /** Registered observers; a test plays the server's statistics updates by calling them. */
    public final List<Observer> observers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The users other than the owner that each live room has had, by room id. */
    private static final Map<String, java.util.Set<String>> viewers = new ConcurrentHashMap<>();

    /** The likes and messages that the server has counted for each live room. */
    private static final Map<String, LiveStatisticsData> counted = new ConcurrentHashMap<>();

    /** The server counts the viewers and messages of the rooms, and tells the change. */
    private final com.tencent.cloud.tuikit.engine.room.TUIRoomObserver roomCounter =
            new com.tencent.cloud.tuikit.engine.room.TUIRoomObserver() {
        @Override
        public void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
            TUIRoomEngine.ServerRoom room = TUIRoomEngine.rooms.get(roomId);
            if (room != null && !userInfo.userId.equals(room.info.ownerId)
                    && viewers.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).add(userInfo.userId)) {
                changed(roomId, LiveStatisticsModifyFlag.TOTAL_VIEWERS);
            }
        }

        @Override
        public void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage message) {
            countMessage(message.roomId);
        }
    };

    /** Likes messages carry the room's total of likes. */
    private final TUILiveGiftManager.Observer likesCounter = new TUILiveGiftManager.Observer() {
        @Override
        public void onReceiveLikesMessage(String roomId, long count, TUIRoomDefine.UserInfo sender) {
            counted.computeIfAbsent(roomId, k -> new LiveStatisticsData()).totalLikesReceived = count;
            changed(roomId, LiveStatisticsModifyFlag.TOTAL_LIKES_RECEIVED);
        }
    };

    {
        TUIRoomEngine.sharedInstance().addObserver(roomCounter);
        TUILiveGiftManager.INSTANCE.addObserver(likesCounter);
    }

    /** The server counts a text message sent in the room: another user's, or self's own. */
    public void countMessage(String roomId) {
        counted.computeIfAbsent(roomId, k -> new LiveStatisticsData()).totalMessageCount++;
        changed(roomId, LiveStatisticsModifyFlag.TOTAL_MESSAGE_COUNT);
    }

    private void changed(String roomId, LiveStatisticsModifyFlag flag) {
        LiveStatisticsData data = statistics(roomId);
        if (data == null) return;
        List<LiveStatisticsModifyFlag> flags = new ArrayList<>();
        flags.add(flag);
        post(() -> {
            for (Observer o : observers) o.onLiveStatisticsChanged(roomId, data, flags);
        });
    }

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** The live's totals as the server counts them now: its age, viewers, likes and messages. */
    public void getLiveStatistics(String roomId, LiveStatisticsCallback callback) {
        LiveStatisticsData data = statistics(roomId);
        if (data == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "live does not exist"));
            return;
        }
        post(() -> callback.onSuccess(data));
    }

    private static LiveStatisticsData statistics(String roomId) {
        TUIRoomEngine.ServerRoom room = roomId == null ? null : TUIRoomEngine.rooms.get(roomId);
        if (room == null) return null;
        java.util.Set<String> seen = viewers.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet());
        for (String userId : room.users.keySet()) {
            if (!userId.equals(room.info.ownerId)) seen.add(userId);
        }
        LiveStatisticsData count = counted.getOrDefault(roomId, new LiveStatisticsData());
        // Only the age, viewer, like and message totals are filled. totalGiftsSent,
        // totalUniqueGiftSenders and totalGiftCoins always stay 0 in this stub, while the SDK
        // reports the gift totals its server counted.
        LiveStatisticsData data = new LiveStatisticsData();
        data.liveDuration = Math.max(0, System.currentTimeMillis() - room.info.createTime);
        data.totalViewers = seen.size();
        data.totalLikesReceived = count.totalLikesReceived;
        data.totalMessageCount = count.totalMessageCount;
        return data;
    }
}
