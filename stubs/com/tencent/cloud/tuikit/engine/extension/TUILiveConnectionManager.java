/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides: connections between the hosts of live rooms, kept in memory
 * for this one process as the server would. Events go to the observers of this process when they
 * concern the room this process is in.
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

/**
 * Settles every connection call at once inside this process. The result callback is posted to the
 * main looper ahead of any observer event. Requests and connections sit in static lists shared by
 * all instances. Request timeouts are main-looper Handler timers of this process, not server
 * timers. Only rooms in TUIRoomEngine.rooms can be invited, and a null room id is treated as the
 * empty string. The only failures reported are FAILED when self has no room or no connection, and
 * INVALID_PARAMETER when no matching request exists.
 */
public class TUILiveConnectionManager {
    public static final TUILiveConnectionManager INSTANCE = new TUILiveConnectionManager();

    /** The host of a live room in a connection. */
    public static class ConnectionUser {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public String roomId = "";
    }

    public enum ConnectionCode {
        SUCCESS(0),
        ROOM_NOT_EXIST(1),
        CONNECTING(2),
        CONNECTING_OTHER_ROOM(3),
        ALREADY_CONNECTED(4);

        private final int value;

        ConnectionCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ConnectionRequestCallback {
        void onSuccess(Map<String, ConnectionCode> result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract static class Observer {
        public void onConnectionUserListChanged(List<ConnectionUser> userList, List<ConnectionUser> joinedList,
                                                List<ConnectionUser> leavedList) {}

        public void onConnectionRequestReceived(ConnectionUser inviter, List<ConnectionUser> inviteeList,
                                                String extensionInfo) {}

        public void onConnectionRequestCancelled(ConnectionUser inviter) {}

        public void onConnectionRequestAccept(ConnectionUser invitee) {}

        public void onConnectionRequestReject(ConnectionUser invitee) {}

        public void onConnectionRequestTimeout(ConnectionUser inviter, ConnectionUser invitee) {}
    }

    /** An open request from a host to the live room inviteeRoomId. */
    private static final class ConnectionRequest {
        public final ConnectionUser inviter;
        public final String inviteeRoomId;
        public final String extensionInfo;

        public ConnectionRequest(ConnectionUser inviter, String inviteeRoomId, String extensionInfo) {
            this.inviter = inviter;
            this.inviteeRoomId = inviteeRoomId;
            this.extensionInfo = extensionInfo;
        }
    }

    /** Registered observers; a test plays another host by calling them. */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    /** Open requests of the server. */
    private static final List<ConnectionRequest> requests = new CopyOnWriteArrayList<>();

    /** The connections of the server, each the list of its hosts in order of joining. */
    private static final List<List<ConnectionUser>> connections = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Self asks the hosts of the given rooms to connect; each room gets its own result code. */
    public void requestConnection(List<String> roomIdList, int timeout, String extensionInfo,
                                  ConnectionRequestCallback callback) {
        TUIRoomEngine.ServerRoom self = hostRoom();
        if (self == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a live room"));
            return;
        }
        ConnectionUser inviter = host(self);
        String extension = extensionInfo == null ? "" : extensionInfo;
        Map<String, ConnectionCode> result = new LinkedHashMap<>();
        List<ConnectionRequest> sent = new ArrayList<>();
        for (String roomId : roomIdList) {
            String id = roomId == null ? "" : roomId;
            TUIRoomEngine.ServerRoom target = TUIRoomEngine.rooms.get(id);
            if (target == null || id.equals(inviter.roomId)) {
                result.put(id, ConnectionCode.ROOM_NOT_EXIST);
            } else if (find(inviter.roomId, id) != null) {
                result.put(id, ConnectionCode.CONNECTING);
            } else if (connectionOf(inviter.roomId) != null && connectionOf(inviter.roomId) == connectionOf(id)) {
                result.put(id, ConnectionCode.ALREADY_CONNECTED);
            } else if (connectionOf(id) != null) {
                result.put(id, ConnectionCode.CONNECTING_OTHER_ROOM);
            } else {
                ConnectionRequest request = new ConnectionRequest(inviter, id, extension);
                requests.add(request);
                sent.add(request);
                result.put(id, ConnectionCode.SUCCESS);
            }
        }
        post(() -> callback.onSuccess(result));
        for (ConnectionRequest request : sent) {
            List<ConnectionUser> invitees = new ArrayList<>();
            invitees.add(host(TUIRoomEngine.rooms.get(request.inviteeRoomId)));
            deliver(request.inviteeRoomId, o -> o.onConnectionRequestReceived(inviter, invitees, extension));
            if (timeout > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!requests.remove(request)) return;
                    ConnectionUser invitee = invitees.get(0);
                    deliver(request.inviter.roomId, o -> o.onConnectionRequestTimeout(inviter, invitee));
                    deliver(request.inviteeRoomId, o -> o.onConnectionRequestTimeout(inviter, invitee));
                }, timeout * 1000L);
            }
        }
    }

    /** Self takes back its requests to the given rooms. */
    public void cancelConnectionRequest(List<String> roomIdList, TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngine.ServerRoom self = hostRoom();
        List<ConnectionRequest> cancelled = new ArrayList<>();
        if (self != null) {
            for (String roomId : roomIdList) {
                ConnectionRequest request = find(self.info.roomId, roomId);
                if (request != null && requests.remove(request)) cancelled.add(request);
            }
        }
        if (cancelled.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no such connection request"));
            return;
        }
        post(callback::onSuccess);
        for (ConnectionRequest request : cancelled) {
            deliver(request.inviteeRoomId, o -> o.onConnectionRequestCancelled(request.inviter));
        }
    }

    /** Self, invited from roomId, joins that host's connection (or starts one with it). */
    public void acceptConnection(String roomId, TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngine.ServerRoom self = hostRoom();
        ConnectionRequest request = self == null ? null : find(roomId, self.info.roomId);
        if (request == null || !requests.remove(request)) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no such connection request"));
            return;
        }
        ConnectionUser invitee = host(self);
        List<ConnectionUser> joined = new ArrayList<>();
        List<ConnectionUser> connection = connectionOf(request.inviter.roomId);
        if (connection == null) {
            connection = new CopyOnWriteArrayList<>();
            connection.add(request.inviter);
            connections.add(connection);
            joined.add(request.inviter);
        }
        List<ConnectionUser> previous = connectionOf(invitee.roomId);
        if (previous != null && previous != connection) leave(previous, invitee.roomId);
        connection.add(invitee);
        joined.add(invitee);
        List<ConnectionUser> all = new ArrayList<>(connection);
        post(callback::onSuccess);
        deliver(request.inviter.roomId, o -> o.onConnectionRequestAccept(invitee));
        for (ConnectionUser user : all) {
            deliver(user.roomId, o -> o.onConnectionUserListChanged(new ArrayList<>(all), new ArrayList<>(joined),
                    new ArrayList<>()));
        }
    }

    /** Self turns down the request from roomId. */
    public void rejectConnection(String roomId, TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngine.ServerRoom self = hostRoom();
        ConnectionRequest request = self == null ? null : find(roomId, self.info.roomId);
        if (request == null || !requests.remove(request)) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "no such connection request"));
            return;
        }
        ConnectionUser invitee = host(self);
        post(callback::onSuccess);
        deliver(request.inviter.roomId, o -> o.onConnectionRequestReject(invitee));
    }

    /** Self's room leaves its connection; a connection left with one host ends. */
    public void disconnect(TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngine.ServerRoom self = hostRoom();
        List<ConnectionUser> connection = self == null ? null : connectionOf(self.info.roomId);
        if (connection == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a connection"));
            return;
        }
        post(callback::onSuccess);
        leave(connection, self.info.roomId);
    }

    /** The room's host leaves the connection; every room that was in it hears of it. */
    private void leave(List<ConnectionUser> connection, String roomId) {
        List<ConnectionUser> before = new ArrayList<>(connection);
        List<ConnectionUser> left = new ArrayList<>();
        for (ConnectionUser user : before) {
            if (user.roomId.equals(roomId)) left.add(user);
        }
        connection.removeAll(left);
        if (connection.size() < 2) {
            left.addAll(connection);
            connection.clear();
            connections.remove(connection);
        }
        List<ConnectionUser> remaining = new ArrayList<>(connection);
        for (ConnectionUser user : before) {
            deliver(user.roomId, o -> o.onConnectionUserListChanged(new ArrayList<>(remaining), new ArrayList<>(),
                    new ArrayList<>(left)));
        }
    }

    /** The live room self acts for: the room self is in, else a room self owns. */
    static TUIRoomEngine.ServerRoom hostRoom() {
        String selfId = TUIRoomEngine.getSelfInfo().userId;
        TUIRoomEngine.ServerRoom current = TUIRoomEngine.sharedInstance().currentRoom();
        if (current != null && current.users.containsKey(selfId)) return current;
        for (TUIRoomEngine.ServerRoom room : TUIRoomEngine.rooms.values()) {
            if (room.info.ownerId.equals(selfId)) return room;
        }
        return null;
    }

    /** The owner of the room, as a host. */
    static ConnectionUser host(TUIRoomEngine.ServerRoom room) {
        ConnectionUser user = new ConnectionUser();
        user.userId = room.info.ownerId;
        user.userName = room.info.ownerName;
        user.avatarUrl = room.info.ownerAvatarUrl;
        user.roomId = room.info.roomId;
        return user;
    }

    private static ConnectionRequest find(String inviterRoomId, String inviteeRoomId) {
        for (ConnectionRequest request : requests) {
            if (request.inviter.roomId.equals(inviterRoomId) && request.inviteeRoomId.equals(inviteeRoomId)) {
                return request;
            }
        }
        return null;
    }

    private static List<ConnectionUser> connectionOf(String roomId) {
        for (List<ConnectionUser> connection : connections) {
            for (ConnectionUser user : connection) {
                if (user.roomId.equals(roomId)) return connection;
            }
        }
        return null;
    }

    /** The server's event for a room reaches this process's observers if this process is in that room. */
    private void deliver(String roomId, Consumer<Observer> event) {
        TUIRoomEngine.ServerRoom current = TUIRoomEngine.sharedInstance().currentRoom();
        if (current == null || !current.info.roomId.equals(roomId)) return;
        post(() -> {
            for (Observer o : observers) event.accept(o);
        });
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
