/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps the stand-in
 * server's calls into rooms in memory for this one process: per room, one invitation per invitee
 * with its status, and the timeouts. An event meant for a user reaches this process's observers
 * when that user is the one signed in here. Only the members this library calls are here.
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

public class TUIConferenceInvitationManager {
    public static final TUIConferenceInvitationManager INSTANCE = new TUIConferenceInvitationManager();

    /** Registered observers; a test plays another user by calling them. */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    /** Invitations by room id, then by invitee id. */
    private final Map<String, Map<String, Invitation>> invitations = new LinkedHashMap<>();

    public enum InvitationStatus {
        NONE,
        PENDING,
        TIMEOUT,
        REJECTED,
    }

    public enum RejectedReason {
        REJECT_TO_ENTER,
        IN_OTHER_CONFERENCE,
    }

    public enum InvitationCode {
        SUCCESS,
        ALREADY_IN_INVITATION_LIST,
        ALREADY_IN_CONFERENCE,
    }

    public static class Invitation {
        public TUIRoomDefine.UserInfo inviter = new TUIRoomDefine.UserInfo();
        public TUIRoomDefine.UserInfo invitee = new TUIRoomDefine.UserInfo();
        public InvitationStatus status = InvitationStatus.NONE;

        Invitation copy() {
            Invitation c = new Invitation();
            c.inviter = inviter.copy();
            c.invitee = invitee.copy();
            c.status = status;
            return c;
        }
    }

    public static class InvitationListResult {
        public List<Invitation> invitationList = new ArrayList<>();
        public String cursor = "";
    }

    public interface InviteUsersCallback {
        void onSuccess(Map<String, InvitationCode> invitationResultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetInvitationListCallback {
        void onSuccess(InvitationListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, String extensionInfo) {}

        public void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, RejectedReason reason) {}

        public void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {}

        public void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {}

        public void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {}
    }

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    /** Invites each user not yet invited nor in the room; after timeout seconds (if over 0) a pending one times out. */
    public synchronized void inviteUsers(String roomId, List<String> userIdList, int timeout, String extensionInfo,
                                         InviteUsersCallback callback) {
        TUIRoomEngine.ServerRoom room = TUIRoomEngine.rooms.get(roomId);
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "room does not exist"));
            return;
        }
        Map<String, Invitation> inRoom = invitations.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        Map<String, InvitationCode> result = new LinkedHashMap<>();
        List<Invitation> sent = new ArrayList<>();
        for (String userId : userIdList) {
            Invitation existing = inRoom.get(userId);
            if (room.users.containsKey(userId)) {
                result.put(userId, InvitationCode.ALREADY_IN_CONFERENCE);
            } else if (existing != null && existing.status == InvitationStatus.PENDING) {
                result.put(userId, InvitationCode.ALREADY_IN_INVITATION_LIST);
            } else {
                Invitation invitation = new Invitation();
                invitation.inviter = selfUser();
                invitation.invitee.userId = userId;
                invitation.status = InvitationStatus.PENDING;
                inRoom.put(userId, invitation);
                sent.add(invitation);
                result.put(userId, InvitationCode.SUCCESS);
            }
        }
        TUIRoomDefine.RoomInfo roomInfo = room.snapshot();
        String ext = extensionInfo == null ? "" : extensionInfo;
        post(() -> {
            callback.onSuccess(result);
            for (Invitation invitation : sent) {
                toUser(invitation.invitee.userId, o -> o.onReceiveInvitation(roomInfo, invitation.copy(), ext));
            }
        });
        if (timeout > 0) {
            // The timeout is a delayed post on this process's main looper, so a pending invitation
            // times out only if this process still runs then, unlike the real SDK, whose
            // invitation state is kept by its server.
            new Handler(Looper.getMainLooper()).postDelayed(() -> expire(roomId, sent), timeout * 1000L);
        }
    }

    private synchronized void expire(String roomId, List<Invitation> sent) {
        TUIRoomDefine.RoomInfo roomInfo = roomInfo(roomId);
        for (Invitation invitation : sent) {
            if (invitation.status != InvitationStatus.PENDING) continue;
            invitation.status = InvitationStatus.TIMEOUT;
            Invitation event = invitation.copy();
            toUser(invitation.inviter.userId, o -> o.onInvitationTimeout(roomInfo, event));
            if (!invitation.inviter.userId.equals(invitation.invitee.userId)) {
                toUser(invitation.invitee.userId, o -> o.onInvitationTimeout(roomInfo, event));
            }
        }
    }

    public synchronized void cancelInvitation(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback) {
        Map<String, Invitation> inRoom = invitations.get(roomId);
        List<Invitation> cancelled = new ArrayList<>();
        for (String userId : userIdList) {
            Invitation invitation = inRoom == null ? null : inRoom.remove(userId);
            if (invitation != null) cancelled.add(invitation);
        }
        TUIRoomDefine.RoomInfo roomInfo = roomInfo(roomId);
        post(() -> {
            callback.onSuccess();
            for (Invitation invitation : cancelled) {
                toUser(invitation.invitee.userId, o -> o.onInvitationCancelled(roomInfo, invitation.copy()));
            }
        });
    }

    /** Self answers yes to its pending invitation; the inviter learns it. */
    public synchronized void accept(String roomId, TUIRoomDefine.ActionCallback callback) {
        Invitation invitation = pendingForSelf(roomId, callback);
        if (invitation == null) return;
        invitations.get(roomId).remove(invitation.invitee.userId);
        TUIRoomDefine.RoomInfo roomInfo = roomInfo(roomId);
        post(() -> {
            callback.onSuccess();
            toUser(invitation.inviter.userId, o -> o.onInvitationAccepted(roomInfo, invitation.copy()));
        });
    }

    /** Self answers no; the invitation stays listed as REJECTED and the inviter learns the reason. */
    public synchronized void reject(String roomId, RejectedReason reason, TUIRoomDefine.ActionCallback callback) {
        Invitation invitation = pendingForSelf(roomId, callback);
        if (invitation == null) return;
        invitation.status = InvitationStatus.REJECTED;
        TUIRoomDefine.RoomInfo roomInfo = roomInfo(roomId);
        Invitation event = invitation.copy();
        post(() -> {
            callback.onSuccess();
            toUser(invitation.inviter.userId, o -> o.onInvitationRejected(roomInfo, event, reason));
        });
    }

    public synchronized void getInvitationList(String roomId, String cursor, int count, GetInvitationListCallback callback) {
        if (!TUIRoomEngine.rooms.containsKey(roomId)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "room does not exist"));
            return;
        }
        List<Invitation> all = new ArrayList<>();
        Map<String, Invitation> inRoom = invitations.get(roomId);
        if (inRoom != null) {
            for (Invitation invitation : inRoom.values()) all.add(invitation.copy());
        }
        int from = 0;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                from = Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                from = all.size();
            }
        }
        int to = Math.min(all.size(), from + Math.max(0, count));
        InvitationListResult result = new InvitationListResult();
        if (from < to) result.invitationList.addAll(all.subList(from, to));
        result.cursor = to < all.size() ? String.valueOf(to) : "";
        post(() -> callback.onSuccess(result));
    }

    private Invitation pendingForSelf(String roomId, TUIRoomDefine.ActionCallback callback) {
        Map<String, Invitation> inRoom = invitations.get(roomId);
        Invitation invitation = inRoom == null ? null : inRoom.get(TUIRoomEngine.getSelfInfo().userId);
        if (invitation == null || invitation.status != InvitationStatus.PENDING) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "no pending invitation"));
            return null;
        }
        return invitation;
    }

    private static TUIRoomDefine.RoomInfo roomInfo(String roomId) {
        TUIRoomEngine.ServerRoom room = TUIRoomEngine.rooms.get(roomId);
        if (room != null) return room.snapshot();
        TUIRoomDefine.RoomInfo info = new TUIRoomDefine.RoomInfo();
        info.roomId = roomId;
        return info;
    }

    private static TUIRoomDefine.UserInfo selfUser() {
        TUIRoomDefine.LoginUserInfo self = TUIRoomEngine.getSelfInfo();
        TUIRoomDefine.UserInfo user = new TUIRoomDefine.UserInfo();
        user.userId = self.userId;
        user.userName = self.userName;
        user.avatarUrl = self.avatarUrl;
        return user;
    }

    /** Delivers an event meant for one user: it reaches this process when that user is signed in here. */
    private void toUser(String userId, Consumer<Observer> event) {
        // Only this process's observers are here, so an event meant for any other user is dropped;
        // with the real SDK the server pushes it to that user's own client.
        if (!userId.equals(TUIRoomEngine.getSelfInfo().userId)) return;
        for (Observer o : observers) event.accept(o);
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
