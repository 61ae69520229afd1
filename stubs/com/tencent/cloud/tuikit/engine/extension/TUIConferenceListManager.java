/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps the scheduled
 * conferences of the stand-in server in memory for this one process: each conference, its
 * attendees and whether its room has started, and it raises the events the server would send
 * to this process's user (as owner or attendee). Only the members this library calls are here.
 */
package com.tencent.cloud.tuikit.engine.extension;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TUIConferenceListManager {
    public static final TUIConferenceListManager INSTANCE = new TUIConferenceListManager();

    /** Registered observers; a test plays another user or the server by calling them. */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    /** The server's conferences by id, in order of scheduling. */
    private final Map<String, Conference> conferences = new LinkedHashMap<>();

    private static final class Conference {
        ConferenceInfo info;
        ConferenceStatus status = ConferenceStatus.NOT_STARTED;
    }

    public enum ConferenceStatus {
        NOT_STARTED,
        RUNNING,
    }

    public enum ConferenceModifyFlag {
        ROOM_NAME,
        SCHEDULE_START_TIME,
        SCHEDULE_END_TIME,
    }

    public enum ConferenceCancelReason {
        CANCELLED_BY_ADMIN,
        REMOVED_FROM_ATTENDEES,
    }

    public static class ConferenceInfo {
        public TUIRoomDefine.RoomInfo basicRoomInfo = new TUIRoomDefine.RoomInfo();
        public long scheduleStartTime;
        public long scheduleEndTime;
        public int reminderSecondsBeforeStart;
        public List<String> scheduleAttendees = new ArrayList<>();

        ConferenceInfo copy() {
            ConferenceInfo c = new ConferenceInfo();
            c.basicRoomInfo = basicRoomInfo.copy();
            c.scheduleStartTime = scheduleStartTime;
            c.scheduleEndTime = scheduleEndTime;
            c.reminderSecondsBeforeStart = reminderSecondsBeforeStart;
            c.scheduleAttendees = new ArrayList<>(scheduleAttendees);
            return c;
        }
    }

    public static class ScheduledConferenceListResult {
        public List<ConferenceInfo> conferenceInfoList = new ArrayList<>();
        public String cursor = "";
    }

    public static class ScheduledAttendeesResult {
        public List<TUIRoomDefine.UserInfo> scheduleAttendees = new ArrayList<>();
        public String cursor = "";
    }

    public interface FetchScheduledConferenceListCallback {
        void onSuccess(ScheduledConferenceListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface FetchScheduledAttendeesCallback {
        void onSuccess(ScheduledAttendeesResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onConferenceScheduled(ConferenceInfo conferenceInfo) {}

        public void onConferenceInfoChanged(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList) {}

        public void onConferenceWillStart(ConferenceInfo conferenceInfo) {}

        public void onConferenceStatusChanged(String conferenceId, ConferenceStatus status) {}

        public void onConferenceCancelled(String conferenceId, ConferenceCancelReason reason, TUIRoomDefine.UserInfo operateUser) {}

        public void onScheduleAttendeesChanged(String conferenceId, List<TUIRoomDefine.UserInfo> leftUsers,
                                               List<TUIRoomDefine.UserInfo> joinedUsers) {}
    }

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    /** Stores the conference and books its room; self is its owner. */
    public synchronized void scheduleConference(ConferenceInfo conferenceInfo, TUIRoomDefine.ActionCallback callback) {
        String id = conferenceInfo.basicRoomInfo.roomId;
        if (id == null || id.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "roomId is empty"));
            return;
        }
        if (conferences.containsKey(id) || TUIRoomEngine.rooms.containsKey(id)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "room id is occupied"));
            return;
        }
        TUIRoomDefine.LoginUserInfo self = TUIRoomEngine.getSelfInfo();
        Conference conference = new Conference();
        conference.info = conferenceInfo.copy();
        TUIRoomDefine.RoomInfo room = conference.info.basicRoomInfo;
        room.ownerId = self.userId;
        room.ownerName = self.userName;
        room.ownerAvatarUrl = self.avatarUrl;
        room.createTime = System.currentTimeMillis();
        conferences.put(id, conference);
        // The conference and its room share one RoomInfo, so a rename in the room shows here too.
        TUIRoomEngine.rooms.put(id, new TUIRoomEngine.ServerRoom(room));
        ConferenceInfo event = conference.info.copy();
        succeedAndNotify(callback, o -> o.onConferenceScheduled(event));
        long remindAtMs = (conference.info.scheduleStartTime - conference.info.reminderSecondsBeforeStart) * 1000L;
        if (conference.info.scheduleStartTime * 1000L > System.currentTimeMillis()) {
            // The reminder is a delayed post in this process, so it is lost when the process ends
            // and keeps the delay worked out here even if the start time is changed later, whereas
            // the real SDK gets onConferenceWillStart from its server.
            new Handler(Looper.getMainLooper()).postDelayed(() -> remind(id),
                    Math.max(0, remindAtMs - System.currentTimeMillis()));
        }
    }

    private synchronized void remind(String id) {
        Conference conference = conferences.get(id);
        if (conference == null || conference.status != ConferenceStatus.NOT_STARTED || !involvesSelf(conference)) return;
        ConferenceInfo event = conference.info.copy();
        for (Observer o : observers) o.onConferenceWillStart(event);
    }

    /** Owner only: drops the conference and its room. */
    public synchronized void cancelConference(String conferenceId, TUIRoomDefine.ActionCallback callback) {
        Conference conference = ownConference(conferenceId, callback);
        if (conference == null) return;
        conferences.remove(conferenceId);
        TUIRoomEngine.rooms.remove(conferenceId);
        TUIRoomDefine.UserInfo operator = selfUser();
        succeedAndNotify(callback, o -> o.onConferenceCancelled(conferenceId, ConferenceCancelReason.CANCELLED_BY_ADMIN, operator));
    }

    /** Owner only: changes the flagged fields alone. */
    public synchronized void updateConferenceInfo(ConferenceInfo conferenceInfo, List<ConferenceModifyFlag> modifyFlagList,
                                                  TUIRoomDefine.ActionCallback callback) {
        Conference conference = ownConference(conferenceInfo.basicRoomInfo.roomId, callback);
        if (conference == null) return;
        for (ConferenceModifyFlag flag : modifyFlagList) {
            switch (flag) {
                case ROOM_NAME:
                    conference.info.basicRoomInfo.name = conferenceInfo.basicRoomInfo.name;
                    break;
                case SCHEDULE_START_TIME:
                    conference.info.scheduleStartTime = conferenceInfo.scheduleStartTime;
                    break;
                case SCHEDULE_END_TIME:
                    conference.info.scheduleEndTime = conferenceInfo.scheduleEndTime;
                    break;
            }
        }
        ConferenceInfo event = conference.info.copy();
        List<ConferenceModifyFlag> flags = new ArrayList<>(modifyFlagList);
        succeedAndNotify(callback, o -> o.onConferenceInfoChanged(event, flags));
    }

    /** The conferences self owns or attends, with one of the statuses, a page at a time. */
    public synchronized void fetchScheduledConferenceList(List<ConferenceStatus> statusList, String cursor, int count,
                                                          FetchScheduledConferenceListCallback callback) {
        List<ConferenceInfo> all = new ArrayList<>();
        for (Conference c : conferences.values()) {
            if (involvesSelf(c) && statusList.contains(c.status)) all.add(c.info.copy());
        }
        ScheduledConferenceListResult result = new ScheduledConferenceListResult();
        result.cursor = page(all, cursor, count, result.conferenceInfoList);
        post(() -> callback.onSuccess(result));
    }

    public synchronized void fetchAttendeeList(String conferenceId, String cursor, int count,
                                               FetchScheduledAttendeesCallback callback) {
        Conference conference = conferences.get(conferenceId);
        if (conference == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "conference does not exist"));
            return;
        }
        ScheduledAttendeesResult result = new ScheduledAttendeesResult();
        result.cursor = page(users(conference.info.scheduleAttendees), cursor, count, result.scheduleAttendees);
        post(() -> callback.onSuccess(result));
    }

    public synchronized void addAttendeesByAdmin(String conferenceId, List<String> userIdList,
                                                 TUIRoomDefine.ActionCallback callback) {
        Conference conference = ownConference(conferenceId, callback);
        if (conference == null) return;
        List<String> joined = new ArrayList<>();
        for (String id : userIdList) {
            if (!conference.info.scheduleAttendees.contains(id) && !joined.contains(id)) joined.add(id);
        }
        conference.info.scheduleAttendees.addAll(joined);
        List<TUIRoomDefine.UserInfo> joinedUsers = users(joined);
        ConferenceInfo info = conference.info.copy();
        boolean selfAdded = joined.contains(TUIRoomEngine.getSelfInfo().userId);
        succeedAndNotify(callback, o -> {
            o.onScheduleAttendeesChanged(conferenceId, new ArrayList<>(), joinedUsers);
            if (selfAdded) o.onConferenceScheduled(info);
        });
    }

    public synchronized void removeAttendeesByAdmin(String conferenceId, List<String> userIdList,
                                                    TUIRoomDefine.ActionCallback callback) {
        Conference conference = ownConference(conferenceId, callback);
        if (conference == null) return;
        List<String> left = new ArrayList<>();
        for (String id : userIdList) {
            if (conference.info.scheduleAttendees.remove(id)) left.add(id);
        }
        List<TUIRoomDefine.UserInfo> leftUsers = users(left);
        boolean selfRemoved = left.contains(TUIRoomEngine.getSelfInfo().userId);
        TUIRoomDefine.UserInfo operator = selfUser();
        succeedAndNotify(callback, o -> {
            o.onScheduleAttendeesChanged(conferenceId, leftUsers, new ArrayList<>());
            if (selfRemoved) o.onConferenceCancelled(conferenceId, ConferenceCancelReason.REMOVED_FROM_ATTENDEES, operator);
        });
    }

    /** Called by the engine when someone enters a room: a scheduled conference starts running. */
    public synchronized void roomStarted(String roomId) {
        Conference conference = conferences.get(roomId);
        if (conference == null || conference.status == ConferenceStatus.RUNNING) return;
        conference.status = ConferenceStatus.RUNNING;
        post(() -> {
            for (Observer o : observers) o.onConferenceStatusChanged(roomId, ConferenceStatus.RUNNING);
        });
    }

    private Conference ownConference(String conferenceId, TUIRoomDefine.ActionCallback callback) {
        Conference conference = conferences.get(conferenceId);
        if (conference == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "conference does not exist"));
            return null;
        }
        if (!TUIRoomEngine.getSelfInfo().userId.equals(conference.info.basicRoomInfo.ownerId)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the owner can change the conference"));
            return null;
        }
        return conference;
    }

    private static boolean involvesSelf(Conference conference) {
        String selfId = TUIRoomEngine.getSelfInfo().userId;
        return selfId.equals(conference.info.basicRoomInfo.ownerId) || conference.info.scheduleAttendees.contains(selfId);
    }

    private static TUIRoomDefine.UserInfo selfUser() {
        TUIRoomDefine.LoginUserInfo self = TUIRoomEngine.getSelfInfo();
        TUIRoomDefine.UserInfo user = new TUIRoomDefine.UserInfo();
        user.userId = self.userId;
        user.userName = self.userName;
        user.avatarUrl = self.avatarUrl;
        return user;
    }

    private static List<TUIRoomDefine.UserInfo> users(List<String> userIds) {
        List<TUIRoomDefine.UserInfo> users = new ArrayList<>();
        for (String id : userIds) {
            TUIRoomDefine.UserInfo user = new TUIRoomDefine.UserInfo();
            user.userId = id;
            users.add(user);
        }
        return users;
    }

    /** Copies one page of {@code all} into {@code out}; returns the next cursor, "" at the end. */
    private static <T> String page(List<T> all, String cursor, int count, List<T> out) {
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                from = Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                from = all.size();
            }
        }
        int to = Math.min(all.size(), Math.max(from, from + count));
        if (from < to) out.addAll(all.subList(from, to));
        return to < all.size() ? String.valueOf(to) : "";
    }

    private void succeedAndNotify(TUIRoomDefine.ActionCallback callback, Consumer<Observer> event) {
        post(() -> {
            callback.onSuccess();
            for (Observer o : observers) event.accept(o);
        });
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
