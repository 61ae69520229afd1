/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.cloud.tuikit.engine.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIRoomEngine {
    private static final TUIRoomEngine INSTANCE = new TUIRoomEngine();

    /** Registered observers; a test plays another user of the room by calling them. */
    public final List<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();

    public static TUIRoomEngine sharedInstance() {
        return INSTANCE;
    }

    public void addObserver(TUIRoomObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(TUIRoomObserver observer) {
        observers.remove(observer);
    }

    /** Delivers a callback or event on the main looper, after the call returns. */
    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    // ---- Sign-in and the rooms of the stand-in server ----

    private static volatile TUIRoomDefine.LoginUserInfo selfInfo = new TUIRoomDefine.LoginUserInfo();

    /** One room on the stand-in server. The extension stand-ins read it too. */
    public static final class ServerRoom {
        public final TUIRoomDefine.RoomInfo info;
        /** Users in the room by id, in order of entry, self included once entered. */
        public final Map<String, TUIRoomDefine.UserInfo> users = new LinkedHashMap<>();

        public ServerRoom(TUIRoomDefine.RoomInfo info) {
            this.info = info;
        }

        /** The room info as the server reports it, with the current member count. */
        public TUIRoomDefine.RoomInfo snapshot() {
            TUIRoomDefine.RoomInfo c = info.copy();
            c.memberCount = users.size();
            return c;
        }
    }

    /** The rooms of the server by id. */
    public static final Map<String, ServerRoom> rooms = new ConcurrentHashMap<>();

    /** The id of the room this process is in, "" when in none. */
    private volatile String currentRoomId = "";

    /** Signs in; any non-empty user id and user sig are accepted. */
    public static void login(Context context, int sdkAppId, String userId, String userSig,
                             TUIRoomDefine.ActionCallback callback) {
        // The sdkAppId is never read, and the sig is only checked for being non-empty in this
        // stub, unlike the SDK, which rejects a sig that does not match the app and the user.
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "userId or userSig is empty"));
            return;
        }
        TUIRoomDefine.LoginUserInfo info = new TUIRoomDefine.LoginUserInfo();
        info.userId = userId;
        info.userName = userId;
        selfInfo = info;
        com.tencent.cloud.tuikit.engine.common.ContextProvider.setApplicationContext(context);
        post(callback::onSuccess);
    }

    public static void logout(TUIRoomDefine.ActionCallback callback) {
        selfInfo = new TUIRoomDefine.LoginUserInfo();
        post(callback::onSuccess);
    }

    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return selfInfo;
    }

    /** The room this process is in, or null. */
    public ServerRoom currentRoom() {
        return rooms.get(currentRoomId);
    }

    public Object getExtension(TUICommonDefine.ExtensionType type) {
        switch (type) {
            case CONFERENCE_LIST_MANAGER:
                return TUIConferenceListManager.INSTANCE;
            case CONFERENCE_INVITATION_MANAGER:
                return TUIConferenceInvitationManager.INSTANCE;
            case LIVE_LAYOUT_MANAGER:
                return com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager.INSTANCE;
            case LIVE_LIST_MANAGER:
                return com.tencent.cloud.tuikit.engine.extension.TUILiveListManager.INSTANCE;
            case LIVE_GIFT_MANAGER:
                return com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager.INSTANCE;
            default:
                return null;
        }
    }

    /** Creates the room with self as its owner; the caller then enters it. */
    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        if (roomInfo == null || roomInfo.roomId == null || roomInfo.roomId.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "roomId is empty"));
            return;
        }
        TUIRoomDefine.RoomInfo info = roomInfo.copy();
        info.ownerId = selfInfo.userId;
        info.ownerName = selfInfo.userName;
        info.ownerAvatarUrl = selfInfo.avatarUrl;
        info.createTime = System.currentTimeMillis();
        if (rooms.putIfAbsent(info.roomId, new ServerRoom(info)) != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "room id is occupied"));
            return;
        }
        post(callback::onSuccess);
    }

    /** Enters a room after checking its password; one leaves the room one was in before. */
    public void enterRoom(String roomId, TUIRoomDefine.RoomType roomType, TUIRoomDefine.EnterRoomOptions options,
                          TUIRoomDefine.GetRoomInfoCallback callback) {
        ServerRoom room = rooms.get(roomId == null ? "" : roomId);
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "room does not exist"));
            return;
        }
        String password = options == null || options.password == null ? "" : options.password;
        if (!room.info.password.isEmpty() && !room.info.password.equals(password)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "wrong password"));
            return;
        }
        String selfId = selfInfo.userId;
        ServerRoom previous = currentRoom();
        if (previous != null && previous != room) previous.users.remove(selfId);
        TUIRoomDefine.UserInfo self = room.users.get(selfId);
        if (self == null) {
            self = new TUIRoomDefine.UserInfo();
            self.userId = selfId;
            self.userName = selfInfo.userName;
            self.avatarUrl = selfInfo.avatarUrl;
            self.userRole = selfId.equals(room.info.ownerId) ? TUIRoomDefine.Role.ROOM_OWNER : TUIRoomDefine.Role.GENERAL_USER;
            room.users.put(selfId, self);
        }
        currentRoomId = room.info.roomId;
        TUIRoomDefine.RoomInfo result = room.snapshot();
        post(() -> {
            callback.onSuccess(result);
            for (TUIRoomObserver o : observers) o.onRoomUserCountChanged(result.roomId, result.memberCount);
        });
        TUIConferenceListManager.INSTANCE.roomStarted(room.info.roomId);
        if (room.info.roomType == TUIRoomDefine.RoomType.LIVE) liveRoomEntered(room);
    }

    public void exitRoom(boolean syncWaiting, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        if (room.info.roomType == TUIRoomDefine.RoomType.LIVE) liveRoomExited(room, selfInfo.userId);
        room.users.remove(selfInfo.userId);
        currentRoomId = "";
        post(callback::onSuccess);
    }

    /** Owner only: removes the room; the other members learn it through onRoomDismissed. */
    public void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        if (!selfInfo.userId.equals(room.info.ownerId)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the owner can end the room"));
            return;
        }
        rooms.remove(room.info.roomId);
        currentRoomId = "";
        post(callback::onSuccess);
    }

    /** The current room if self may change it (owner or manager); otherwise reports the error. */
    private ServerRoom roomForAdmin(TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return null;
        }
        TUIRoomDefine.UserInfo self = room.users.get(selfInfo.userId);
        if (self == null || self.userRole == TUIRoomDefine.Role.GENERAL_USER) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the owner or an admin can do this"));
            return null;
        }
        return room;
    }

    /** Succeeds, then delivers the event to every observer. */
    private void succeedAndNotify(TUIRoomDefine.ActionCallback callback, java.util.function.Consumer<TUIRoomObserver> event) {
        post(() -> {
            callback.onSuccess();
            for (TUIRoomObserver o : observers) event.accept(o);
        });
    }

    public void updateRoomNameByAdmin(String roomName, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        room.info.name = roomName;
        String id = room.info.roomId;
        succeedAndNotify(callback, o -> o.onRoomNameChanged(id, roomName));
    }

    public void updateRoomPasswordByAdmin(String password, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        room.info.password = password == null ? "" : password;
        post(callback::onSuccess);
    }

    public void disableDeviceForAllUserByAdmin(TUIRoomDefine.MediaDevice device, boolean isDisable,
                                               TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        String id = room.info.roomId;
        switch (device) {
            case MICROPHONE:
                room.info.isMicrophoneDisableForAllUser = isDisable;
                succeedAndNotify(callback, o -> o.onAllUserMicrophoneDisableChanged(id, isDisable));
                break;
            case CAMERA:
                room.info.isCameraDisableForAllUser = isDisable;
                succeedAndNotify(callback, o -> o.onAllUserCameraDisableChanged(id, isDisable));
                break;
            default:
                room.info.isScreenShareDisableForAllUser = isDisable;
                succeedAndNotify(callback, o -> o.onScreenShareForAllUserDisableChanged(id, isDisable));
                break;
        }
    }

    public void disableSendingMessageForAllUser(boolean isDisable, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        room.info.isMessageDisableForAllUser = isDisable;
        String id = room.info.roomId;
        succeedAndNotify(callback, o -> o.onSendMessageForAllUserDisableChanged(id, isDisable));
    }

    // ---- Users of a room and their requests ----

    /** Users in one page of getUserList. */
    private static final int USER_PAGE_SIZE = 20;

    private static final java.util.concurrent.atomic.AtomicLong requestSequence = new java.util.concurrent.atomic.AtomicLong();

    /** A request that the server holds until it is answered, cancelled or timed out. */
    private static final class PendingRequest {
        /** The request as its receivers see it: userId and names are the sender's. */
        public final TUIRoomDefine.Request request;
        /** The user whose device it is about: the invitee of an invitation, the sender of an application. */
        public final String targetId;
        /** Who may answer: this user, or, when "", the owner and admins of the room. */
        public final String receiverId;
        /** The sender's callback when the sender is this process, else null. */
        public final TUIRoomDefine.RequestCallback callback;
        /** What the server does once the request is agreed to, or null. */
        public Runnable onAgreed;

        public PendingRequest(TUIRoomDefine.Request request, String targetId, String receiverId,
                              TUIRoomDefine.RequestCallback callback) {
            this.request = request;
            this.targetId = targetId;
            this.receiverId = receiverId;
            this.callback = callback;
        }
    }

    /**
     * Open requests by id. A request that another user sends is put here and announced through
     * the observers' onRequestReceived, as the server would.
     */
    private static final Map<String, PendingRequest> requests = new ConcurrentHashMap<>();

    /** A member of the current room, or null. */
    private TUIRoomDefine.UserInfo member(ServerRoom room, String userId) {
        return room == null || userId == null ? null : room.users.get(userId);
    }

    /** The member's change, with room, user and operator checked; reports the error and gives null. */
    private TUIRoomDefine.UserInfo memberForAdmin(String userId, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return null;
        TUIRoomDefine.UserInfo user = member(room, userId);
        if (user == null) post(() -> callback.onError(TUICommonDefine.Error.FAILED, "user is not in the room"));
        return user;
    }

    private static boolean isAdmin(TUIRoomDefine.UserInfo user) {
        return user != null && user.userRole != TUIRoomDefine.Role.GENERAL_USER;
    }

    public void getUserList(long nextSequence, TUIRoomDefine.GetUserListCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        List<TUIRoomDefine.UserInfo> all = new java.util.ArrayList<>(room.users.values());
        int from = (int) Math.max(0, Math.min(nextSequence, all.size()));
        int to = Math.min(all.size(), from + USER_PAGE_SIZE);
        TUIRoomDefine.UserListResult result = new TUIRoomDefine.UserListResult();
        for (TUIRoomDefine.UserInfo user : all.subList(from, to)) result.userInfoList.add(user.copy());
        result.nextSequence = to < all.size() ? to : 0;
        post(() -> callback.onSuccess(result));
    }

    public void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback) {
        TUIRoomDefine.UserInfo user = member(currentRoom(), userId);
        if (user == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "user is not in the room"));
            return;
        }
        TUIRoomDefine.UserInfo copy = user.copy();
        post(() -> callback.onSuccess(copy));
    }

    /** Owner only. ROOM_OWNER hands the room over and makes the old owner a general user. */
    public void changeUserRole(String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.UserInfo user = memberForAdmin(userId, callback);
        if (user == null) return;
        ServerRoom room = currentRoom();
        TUIRoomDefine.UserInfo self = member(room, selfInfo.userId);
        if (self.userRole != TUIRoomDefine.Role.ROOM_OWNER || user == self) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the owner can change another user's role"));
            return;
        }
        List<TUIRoomDefine.UserInfo> changed = new java.util.ArrayList<>();
        if (role == TUIRoomDefine.Role.ROOM_OWNER) {
            self.userRole = TUIRoomDefine.Role.GENERAL_USER;
            room.info.ownerId = user.userId;
            room.info.ownerName = user.userName;
            room.info.ownerAvatarUrl = user.avatarUrl;
            changed.add(self.copy());
        }
        user.userRole = role;
        changed.add(0, user.copy());
        List<TUIRoomDefine.UserInfoModifyFlag> flags = java.util.Collections.singletonList(TUIRoomDefine.UserInfoModifyFlag.USER_ROLE);
        succeedAndNotify(callback, o -> {
            for (TUIRoomDefine.UserInfo info : changed) o.onUserInfoChanged(info, new java.util.ArrayList<>(flags));
        });
    }

    /** Self may change its own name card; the owner and admins anyone's. */
    public void changeUserNameCard(String userId, String nameCard, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.UserInfo user = selfOrMemberForAdmin(userId, callback);
        if (user == null) return;
        user.nameCard = nameCard == null ? "" : nameCard;
        TUIRoomDefine.UserInfo copy = user.copy();
        succeedAndNotify(callback, o -> o.onUserInfoChanged(copy,
                new java.util.ArrayList<>(java.util.Collections.singletonList(TUIRoomDefine.UserInfoModifyFlag.NAME_CARD))));
    }

    /** Merges the values, kept as UTF-8 bytes, into the user's custom info. */
    public void setCustomInfoForUser(String userId, java.util.HashMap<String, String> customInfo,
                                     TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.UserInfo user = selfOrMemberForAdmin(userId, callback);
        if (user == null) return;
        for (Map.Entry<String, String> e : customInfo.entrySet()) {
            user.roomCustomInfo.put(e.getKey(), e.getValue().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        TUIRoomDefine.UserInfo copy = user.copy();
        succeedAndNotify(callback, o -> o.onUserInfoChanged(copy,
                new java.util.ArrayList<>(java.util.Collections.singletonList(TUIRoomDefine.UserInfoModifyFlag.CUSTOM_INFO))));
    }

    private TUIRoomDefine.UserInfo selfOrMemberForAdmin(String userId, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room != null && selfInfo.userId.equals(userId)) return member(room, userId);
        return memberForAdmin(userId, callback);
    }

    /** The user leaves the room; the others see it leave, the kicked user gets onKickedOutOfRoom. */
    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.UserInfo user = memberForAdmin(userId, callback);
        if (user == null) return;
        ServerRoom room = currentRoom();
        if (user.userId.equals(selfInfo.userId) || user.userRole == TUIRoomDefine.Role.ROOM_OWNER) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "this user cannot be kicked out"));
            return;
        }
        room.users.remove(userId);
        String id = room.info.roomId;
        TUIRoomDefine.UserInfo copy = user.copy();
        int count = room.users.size();
        succeedAndNotify(callback, o -> {
            o.onRemoteUserLeaveRoom(id, copy);
            o.onRoomUserCountChanged(id, count);
        });
    }

    public void disableSendingMessageByAdmin(String userId, boolean isDisable, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.UserInfo user = memberForAdmin(userId, callback);
        if (user == null) return;
        user.isMessageDisabled = isDisable;
        String id = currentRoom().info.roomId;
        succeedAndNotify(callback, o -> o.onSendMessageForUserDisableChanged(id, userId, isDisable));
    }

    /** Turns the user's stream off; everyone sees the change with reason BY_ADMIN. */
    public void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.UserInfo user = memberForAdmin(userId, callback);
        if (user == null) return;
        switch (device) {
            case MICROPHONE:
                user.hasAudioStream = false;
                succeedAndNotify(callback, o -> o.onUserAudioStateChanged(userId, false, TUIRoomDefine.ChangeReason.BY_ADMIN));
                break;
            case CAMERA:
                user.hasVideoStream = false;
                succeedAndNotify(callback, o -> o.onUserVideoStateChanged(userId, TUIRoomDefine.VideoStreamType.CAMERA_STREAM,
                        false, TUIRoomDefine.ChangeReason.BY_ADMIN));
                break;
            default:
                user.hasScreenStream = false;
                succeedAndNotify(callback, o -> o.onUserVideoStateChanged(userId, TUIRoomDefine.VideoStreamType.SCREEN_STREAM,
                        false, TUIRoomDefine.ChangeReason.BY_ADMIN));
                break;
        }
        seatedStreamChanged(userId);
    }

    /** An admin asks a member to open a camera or microphone; the answer comes to the callback. */
    public TUIRoomDefine.Request openRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device, int timeout,
                                                        TUIRoomDefine.RequestCallback callback) {
        TUIRoomDefine.RequestAction action = device == TUIRoomDefine.MediaDevice.CAMERA
                ? TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA
                : device == TUIRoomDefine.MediaDevice.MICROPHONE
                ? TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE : null;
        ServerRoom room = currentRoom();
        TUIRoomDefine.UserInfo target = member(room, userId);
        TUIRoomDefine.Request sent = newRequest(action, target != null ? target : new TUIRoomDefine.UserInfo());
        sent.userId = userId;
        if (room == null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "not in a room");
        if (!isAdmin(member(room, selfInfo.userId))) {
            return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "only the owner or an admin can do this");
        }
        if (action == null) return failRequest(sent, callback, TUICommonDefine.Error.INVALID_PARAMETER, "device is not supported");
        if (target == null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "user is not in the room");
        TUIRoomDefine.Request received = newRequest(action, member(room, selfInfo.userId));
        received.requestId = sent.requestId;
        open(new PendingRequest(received, userId, userId, callback), timeout);
        return sent;
    }

    /** A member asks the owner and admins to let it open its own device. */
    public TUIRoomDefine.Request applyToAdminToOpenLocalDevice(TUIRoomDefine.MediaDevice device, int timeout,
                                                              TUIRoomDefine.RequestCallback callback) {
        TUIRoomDefine.RequestAction action = device == TUIRoomDefine.MediaDevice.CAMERA
                ? TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA
                : device == TUIRoomDefine.MediaDevice.MICROPHONE
                ? TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE
                : TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE;
        ServerRoom room = currentRoom();
        TUIRoomDefine.UserInfo self = member(room, selfInfo.userId);
        TUIRoomDefine.Request sent = newRequest(action, self != null ? self : new TUIRoomDefine.UserInfo());
        sent.userId = selfInfo.userId;
        if (self == null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "not in a room");
        open(new PendingRequest(sent, self.userId, "", callback), timeout);
        return sent;
    }

    /** The receiver answers: the invitee of an invitation, the owner or an admin for an application. */
    public void responseRemoteRequest(String requestId, boolean agree, TUIRoomDefine.ActionCallback callback) {
        PendingRequest pending = requests.get(requestId == null ? "" : requestId);
        if (pending == null) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "request does not exist"));
            return;
        }
        if (!isReceiver(pending)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the receiver can answer this request"));
            return;
        }
        if (!requests.remove(requestId, pending)) return;
        String responder = selfInfo.userId;
        if (agree && pending.onAgreed != null) pending.onAgreed.run();
        post(() -> {
            callback.onSuccess();
            if (pending.callback == null) return;
            if (agree) {
                pending.callback.onAccepted(requestId, responder);
            } else {
                pending.callback.onRejected(requestId, responder, "");
            }
        });
    }

    /** The sender takes its request back; the sender's callback gets onCancelled. */
    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        PendingRequest pending = requests.get(requestId == null ? "" : requestId);
        if (pending == null) {
            post(() -> callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "request does not exist"));
            return;
        }
        if (!pending.request.userId.equals(selfInfo.userId)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "only the sender can cancel this request"));
            return;
        }
        if (!requests.remove(requestId, pending)) return;
        post(() -> {
            callback.onSuccess();
            if (pending.callback != null) pending.callback.onCancelled(requestId, pending.targetId);
            if (!isReceiver(pending)) return; // the receiver hears of the cancel
            TUIRoomDefine.UserInfo sender = new TUIRoomDefine.UserInfo();
            sender.userId = pending.request.userId;
            for (TUIRoomObserver o : observers) o.onRequestCancelled(pending.request, sender);
        });
    }

    /** Self may answer: the named receiver, or an owner or admin (not the sender) when none is named. */
    private boolean isReceiver(PendingRequest pending) {
        String self = selfInfo.userId;
        if (!pending.receiverId.isEmpty()) return self.equals(pending.receiverId);
        return !self.equals(pending.request.userId) && isAdmin(member(currentRoom(), self));
    }

    private static TUIRoomDefine.Request newRequest(TUIRoomDefine.RequestAction action, TUIRoomDefine.UserInfo user) {
        TUIRoomDefine.Request request = new TUIRoomDefine.Request();
        request.requestId = "request-" + requestSequence.incrementAndGet();
        if (action != null) request.requestAction = action;
        request.userId = user.userId;
        request.userName = user.userName;
        request.nameCard = user.nameCard;
        request.avatarUrl = user.avatarUrl;
        request.timestamp = System.currentTimeMillis();
        return request;
    }

    private static TUIRoomDefine.Request failRequest(TUIRoomDefine.Request request, TUIRoomDefine.RequestCallback callback,
                                                     TUICommonDefine.Error error, String message) {
        post(() -> callback.onError(request.requestId, request.userId, error, message));
        return request;
    }

    /** Keeps the request; its receiver hears of it when the event arrives; it times out after timeout seconds. */
    private void open(PendingRequest pending, int timeout) {
        String id = pending.request.requestId;
        requests.put(id, pending);
        post(() -> {
            if (requests.get(id) != pending || !isReceiver(pending)) return;
            for (TUIRoomObserver o : observers) o.onRequestReceived(pending.request);
        });
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (requests.remove(id, pending) && pending.callback != null) {
                    pending.callback.onTimeout(id, pending.targetId);
                }
            }, timeout * 1000L);
        }
    }

    // ---- Seats of live rooms ----
    // Events meant for one user (a request to answer, a kick) reach this process's observers if it
    // is signed in as that user when the event arrives.

    /** The seats of each live room by room id, made on first use from the room's maxSeatCount. */
    private static final Map<String, List<TUIRoomDefine.SeatInfo>> seats = new ConcurrentHashMap<>();

    private List<TUIRoomDefine.SeatInfo> seatsOf(ServerRoom room) {
        return seats.computeIfAbsent(room.info.roomId, id -> {
            List<TUIRoomDefine.SeatInfo> list = new CopyOnWriteArrayList<>();
            for (int i = 0; i < room.info.maxSeatCount; i++) {
                TUIRoomDefine.SeatInfo seat = new TUIRoomDefine.SeatInfo();
                seat.index = i;
                seat.roomId = id;
                list.add(seat);
            }
            return list;
        });
    }

    private static List<TUIRoomDefine.SeatInfo> copies(List<TUIRoomDefine.SeatInfo> list) {
        List<TUIRoomDefine.SeatInfo> result = new java.util.ArrayList<>();
        for (TUIRoomDefine.SeatInfo seat : list) result.add(seat.copy());
        return result;
    }

    private static TUIRoomDefine.SeatInfo seatOf(List<TUIRoomDefine.SeatInfo> seats, String userId) {
        if (userId == null || userId.isEmpty()) return null;
        for (TUIRoomDefine.SeatInfo seat : seats) if (userId.equals(seat.userId)) return seat;
        return null;
    }

    private static final String SEAT_OCCUPIED = "seat is occupied";
    private static final String NOT_IN_SEAT = "user is not in a seat";

    /** Why nobody may move onto seat index now, or null. */
    private static String targetRefusal(List<TUIRoomDefine.SeatInfo> seats, int index) {
        if (index < 0 || index >= seats.size()) return "seat index does not exist";
        if (seats.get(index).isLocked) return "seat is locked";
        if (!seats.get(index).userId.isEmpty()) return SEAT_OCCUPIED;
        return null;
    }

    /** Why the user may not take seat index now, or null. */
    private static String seatRefusal(List<TUIRoomDefine.SeatInfo> seats, int index, String userId) {
        if (seatOf(seats, userId) != null) return "already in a seat";
        return targetRefusal(seats, index);
    }

    private static void sit(TUIRoomDefine.SeatInfo seat, TUIRoomDefine.UserInfo user) {
        seat.userId = user.userId;
        seat.userName = user.userName;
        seat.avatarUrl = user.avatarUrl;
    }

    /** Frees the seat; the device locks belonged to its user and go with them. */
    private static void vacate(TUIRoomDefine.SeatInfo seat) {
        seat.userId = "";
        seat.userName = "";
        seat.avatarUrl = "";
        seat.isVideoLocked = false;
        seat.isAudioLocked = false;
    }

    private static List<TUIRoomDefine.SeatInfo> listOf(TUIRoomDefine.SeatInfo... seats) {
        List<TUIRoomDefine.SeatInfo> list = new java.util.ArrayList<>();
        for (TUIRoomDefine.SeatInfo seat : seats) list.add(seat.copy());
        return list;
    }

    /** Tells the observers and the layout manager of the changed seats, after the call returns. */
    private void seatsChanged(ServerRoom room, List<TUIRoomDefine.SeatInfo> seated, List<TUIRoomDefine.SeatInfo> left) {
        List<TUIRoomDefine.SeatInfo> all = copies(seatsOf(room));
        post(() -> {
            for (TUIRoomObserver o : observers) o.onSeatListChanged(all, seated, left);
        });
        layoutSeats(room, all);
    }

    /** Sends the live's seat layout, which carries each seated user's microphone and camera. */
    private void layoutSeats(ServerRoom room, List<TUIRoomDefine.SeatInfo> all) {
        com.tencent.cloud.tuikit.engine.extension.TUILiveListManager.LiveInfo live =
                com.tencent.cloud.tuikit.engine.extension.TUILiveListManager.lives.get(room.info.roomId);
        com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager.INSTANCE.layoutSeats(room.info.roomId,
                live == null ? 0 : live.seatLayoutTemplateId, all, new LinkedHashMap<>(room.users));
    }

    /** A seated user's microphone or camera changed: the live's seat layout is sent again. */
    private void seatedStreamChanged(String userId) {
        ServerRoom room = currentRoom();
        if (room == null || room.info.roomType != TUIRoomDefine.RoomType.LIVE || seatOf(seatsOf(room), userId) == null) return;
        layoutSeats(room, copies(seatsOf(room)));
    }

    /** Self entered a live room: the server sends the room's seat layout. */
    private void liveRoomEntered(ServerRoom room) {
        seatsChanged(room, new java.util.ArrayList<>(), new java.util.ArrayList<>());
    }

    /** Self left a live room: its seat is freed. */
    private void liveRoomExited(ServerRoom room, String userId) {
        TUIRoomDefine.SeatInfo seat = seatOf(seatsOf(room), userId);
        if (seat == null) return;
        TUIRoomDefine.SeatInfo before = seat.copy();
        vacate(seat);
        seatsChanged(room, new java.util.ArrayList<>(), listOf(before));
    }

    /** Seats the member if the seat is still free when the request is agreed to. */
    private void seatOnAgreement(ServerRoom room, int seatIndex, String userId) {
        List<TUIRoomDefine.SeatInfo> list = seatsOf(room);
        TUIRoomDefine.UserInfo user = member(room, userId);
        if (user == null || seatRefusal(list, seatIndex, userId) != null) return;
        sit(list.get(seatIndex), user);
        seatsChanged(room, listOf(list.get(seatIndex)), new java.util.ArrayList<>());
    }

    /** Keeps a seat request; its receiver hears of it when the event arrives; it times out after timeout seconds. */
    private void openSeatRequest(PendingRequest pending, int timeout) {
        String id = pending.request.requestId;
        requests.put(id, pending);
        post(() -> {
            if (requests.get(id) != pending || !isReceiver(pending)) return;
            for (TUIRoomObserver o : observers) o.onRequestReceived(pending.request);
        });
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!requests.remove(id, pending)) return;
                if (pending.callback != null) pending.callback.onTimeout(id, pending.targetId);
                if (!isReceiver(pending)) return;
                TUIRoomDefine.UserInfo sender = new TUIRoomDefine.UserInfo();
                sender.userId = pending.request.userId;
                for (TUIRoomObserver o : observers) o.onRequestCancelled(pending.request, sender);
            }, timeout * 1000L);
        }
    }

    public void getSeatList(TUIRoomDefine.GetSeatListCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        List<TUIRoomDefine.SeatInfo> all = copies(seatsOf(room));
        post(() -> callback.onSuccess(all));
    }

    /** The seat applications of the current room that self may answer. */
    public void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        List<TUIRoomDefine.Request> list = new java.util.ArrayList<>();
        for (PendingRequest pending : requests.values()) {
            if (pending.request.requestAction == TUIRoomDefine.RequestAction.REQUEST_TAKE_SEAT
                    && member(room, pending.request.userId) != null && isReceiver(pending)) {
                list.add(pending.request);
            }
        }
        post(() -> callback.onSuccess(list));
    }

    /**
     * Takes a seat: at once in a FREE_TO_TAKE room or for an owner or admin, else as an application
     * that the owner and admins answer.
     */
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeout, TUIRoomDefine.RequestCallback callback) {
        ServerRoom room = currentRoom();
        TUIRoomDefine.UserInfo self = member(room, selfInfo.userId);
        TUIRoomDefine.Request sent = newRequest(TUIRoomDefine.RequestAction.REQUEST_TAKE_SEAT,
                self != null ? self : new TUIRoomDefine.UserInfo());
        sent.userId = selfInfo.userId;
        if (self == null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "not in a room");
        List<TUIRoomDefine.SeatInfo> list = seatsOf(room);
        String refusal = seatRefusal(list, seatIndex, self.userId);
        if (refusal != null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, refusal);
        if (room.info.seatMode == TUIRoomDefine.SeatMode.FREE_TO_TAKE || isAdmin(self)) {
            sit(list.get(seatIndex), self);
            String userId = self.userId;
            post(() -> callback.onAccepted(sent.requestId, userId));
            seatsChanged(room, listOf(list.get(seatIndex)), new java.util.ArrayList<>());
            return sent;
        }
        TUIRoomDefine.Request received = newRequest(TUIRoomDefine.RequestAction.REQUEST_TAKE_SEAT, self);
        received.requestId = sent.requestId;
        PendingRequest pending = new PendingRequest(received, self.userId, "", callback);
        String userId = self.userId;
        pending.onAgreed = () -> seatOnAgreement(room, seatIndex, userId);
        openSeatRequest(pending, timeout);
        return sent;
    }

    /** An owner or admin invites a member to a seat; the member answers with responseRemoteRequest. */
    public TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeout,
                                                      TUIRoomDefine.RequestCallback callback) {
        ServerRoom room = currentRoom();
        TUIRoomDefine.UserInfo target = member(room, userId);
        TUIRoomDefine.Request sent = newRequest(TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT,
                target != null ? target : new TUIRoomDefine.UserInfo());
        sent.userId = userId == null ? "" : userId;
        if (room == null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "not in a room");
        if (!isAdmin(member(room, selfInfo.userId))) {
            return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "only the owner or an admin can do this");
        }
        if (target == null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, "user is not in the room");
        String refusal = seatRefusal(seatsOf(room), seatIndex, userId);
        if (refusal != null) return failRequest(sent, callback, TUICommonDefine.Error.FAILED, refusal);
        TUIRoomDefine.Request received = newRequest(TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT,
                member(room, selfInfo.userId));
        received.requestId = sent.requestId;
        PendingRequest pending = new PendingRequest(received, userId, userId, callback);
        pending.onAgreed = () -> seatOnAgreement(room, seatIndex, userId);
        openSeatRequest(pending, timeout);
        return sent;
    }

    public void leaveSeat(TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        TUIRoomDefine.SeatInfo seat = seatOf(seatsOf(room), selfInfo.userId);
        if (seat == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, NOT_IN_SEAT));
            return;
        }
        TUIRoomDefine.SeatInfo before = seat.copy();
        vacate(seat);
        post(callback::onSuccess);
        seatsChanged(room, new java.util.ArrayList<>(), listOf(before));
    }

    /** Self moves from its seat to a free one, its device locks with it. */
    public void moveToSeat(int targetSeatIndex, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        List<TUIRoomDefine.SeatInfo> list = seatsOf(room);
        TUIRoomDefine.SeatInfo from = seatOf(list, selfInfo.userId);
        String refusal = from == null ? NOT_IN_SEAT : targetRefusal(list, targetSeatIndex);
        if (refusal != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, refusal));
            return;
        }
        move(room, from, list.get(targetSeatIndex), callback);
    }

    private void move(ServerRoom room, TUIRoomDefine.SeatInfo from, TUIRoomDefine.SeatInfo to, TUIRoomDefine.ActionCallback callback) {
        TUIRoomDefine.SeatInfo before = from.copy();
        to.userId = from.userId;
        to.userName = from.userName;
        to.avatarUrl = from.avatarUrl;
        to.isVideoLocked = from.isVideoLocked;
        to.isAudioLocked = from.isAudioLocked;
        vacate(from);
        post(callback::onSuccess);
        seatsChanged(room, listOf(to), listOf(before));
    }

    /**
     * An owner or admin moves a seated member. An occupied target aborts, replaces its user (who
     * leaves the seats) or swaps the two, as the policy says.
     */
    public void moveUserToSeatByAdmin(String userId, int targetSeatIndex, TUIRoomDefine.MoveSeatPolicy policy,
                                      TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        List<TUIRoomDefine.SeatInfo> list = seatsOf(room);
        TUIRoomDefine.SeatInfo from = seatOf(list, userId);
        String refusal = from == null ? NOT_IN_SEAT : targetRefusal(list, targetSeatIndex);
        if (SEAT_OCCUPIED.equals(refusal) && from != list.get(targetSeatIndex)
                && policy != TUIRoomDefine.MoveSeatPolicy.ABORT_WHEN_OCCUPIED) {
            TUIRoomDefine.SeatInfo to = list.get(targetSeatIndex);
            TUIRoomDefine.SeatInfo fromBefore = from.copy();
            TUIRoomDefine.SeatInfo toBefore = to.copy();
            if (policy == TUIRoomDefine.MoveSeatPolicy.SWAP_POSITION) {
                sit(to, member(room, from.userId) != null ? member(room, from.userId) : userOf(fromBefore));
                to.isVideoLocked = fromBefore.isVideoLocked;
                to.isAudioLocked = fromBefore.isAudioLocked;
                sit(from, userOf(toBefore));
                from.isVideoLocked = toBefore.isVideoLocked;
                from.isAudioLocked = toBefore.isAudioLocked;
                post(callback::onSuccess);
                seatsChanged(room, listOf(to, from), listOf(fromBefore, toBefore));
                return;
            }
            vacate(to);
            move(room, from, to, callback);
            return;
        }
        if (refusal != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, refusal));
            return;
        }
        move(room, from, list.get(targetSeatIndex), callback);
    }

    private static TUIRoomDefine.UserInfo userOf(TUIRoomDefine.SeatInfo seat) {
        TUIRoomDefine.UserInfo user = new TUIRoomDefine.UserInfo();
        user.userId = seat.userId;
        user.userName = seat.userName;
        user.avatarUrl = seat.avatarUrl;
        return user;
    }

    /** An owner or admin takes a member off a seat (seatIndex -1: whichever seat the user is on). */
    public void kickUserOffSeatByAdmin(int seatIndex, String userId, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        List<TUIRoomDefine.SeatInfo> list = seatsOf(room);
        TUIRoomDefine.SeatInfo seat = seatIndex >= 0 && seatIndex < list.size() ? list.get(seatIndex) : seatOf(list, userId);
        if (seat == null || seat.userId.isEmpty() || (userId != null && !userId.isEmpty() && !userId.equals(seat.userId))) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, NOT_IN_SEAT));
            return;
        }
        TUIRoomDefine.SeatInfo before = seat.copy();
        TUIRoomDefine.UserInfo operator = member(room, selfInfo.userId).copy();
        vacate(seat);
        post(callback::onSuccess);
        seatsChanged(room, new java.util.ArrayList<>(), listOf(before));
        post(() -> {
            if (!before.userId.equals(selfInfo.userId)) return;
            for (TUIRoomObserver o : observers) o.onKickedOffSeat(before.index, operator);
        });
    }

    /**
     * An owner or admin sets a seat's locks as given. Locking a seated user's microphone stops
     * their audio.
     */
    public void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams params, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = roomForAdmin(callback);
        if (room == null) return;
        List<TUIRoomDefine.SeatInfo> list = seatsOf(room);
        if (seatIndex < 0 || seatIndex >= list.size()) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "seat index does not exist"));
            return;
        }
        TUIRoomDefine.SeatInfo seat = list.get(seatIndex);
        seat.isLocked = params.lockSeat;
        seat.isVideoLocked = params.lockVideo;
        seat.isAudioLocked = params.lockAudio;
        post(callback::onSuccess);
        seatsChanged(room, new java.util.ArrayList<>(), new java.util.ArrayList<>());
        TUIRoomDefine.UserInfo user = member(room, seat.userId);
        if (params.lockAudio && user != null && user.hasAudioStream) {
            user.hasAudioStream = false;
            String userId = user.userId;
            post(() -> {
                for (TUIRoomObserver o : observers) o.onUserAudioStateChanged(userId, false, TUIRoomDefine.ChangeReason.BY_ADMIN);
            });
        }
    }

    /**
     * This stub only clears hasAudioStream and tells the observers, whereas the SDK also stops
     * sending the local audio.
     */
    public void muteLocalAudio() {
        TUIRoomDefine.UserInfo self = selfInRoom();
        if (self == null) return;
        self.hasAudioStream = false;
        String userId = self.userId;
        post(() -> {
            for (TUIRoomObserver o : observers) o.onUserAudioStateChanged(userId, false, TUIRoomDefine.ChangeReason.BY_SELF);
        });
        seatedStreamChanged(userId);
    }

    /** Fails while self sits on a seat whose microphone an admin has locked. */
    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        TUIRoomDefine.UserInfo self = selfInRoom();
        if (self == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        TUIRoomDefine.SeatInfo seat = seatOf(seatsOf(room), self.userId);
        if (seat != null && seat.isAudioLocked) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "microphone is locked by an admin"));
            return;
        }
        self.hasAudioStream = true;
        String userId = self.userId;
        post(() -> {
            callback.onSuccess();
            for (TUIRoomObserver o : observers) o.onUserAudioStateChanged(userId, true, TUIRoomDefine.ChangeReason.BY_SELF);
        });
        seatedStreamChanged(userId);
    }

    // ---- Live connections, battles and experimental calls ----

    public com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager getLiveConnectionManager() {
        return com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.INSTANCE;
    }

    public com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager getLiveBattleManager() {
        return com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.INSTANCE;
    }

    public interface ExperimentalAPIResponseCallback {
        void onResponse(String jsonData);
    }

    /**
     * A JSON call {"api": name, "params": {...}}. setCoHostLayoutTemplateId takes a templateId for
     * self's live room; the answer is a JSON {"api", "code", "message"}.
     */
    public void callExperimentalAPI(String jsonStr, ExperimentalAPIResponseCallback callback) {
        int code;
        String message;
        String api = "";
        try {
            org.json.JSONObject json = new org.json.JSONObject(jsonStr);
            api = json.optString("api");
            ServerRoom room = currentRoom();
            // Any other api name gets the unsupported-api answer in this stub, while the SDK
            // serves more experimental APIs than this one.
            if (!"setCoHostLayoutTemplateId".equals(api)) {
                code = TUICommonDefine.Error.INVALID_PARAMETER.getValue();
                message = "unsupported api";
            } else if (room == null) {
                code = TUICommonDefine.Error.FAILED.getValue();
                message = "not in a room";
            } else {
                json.getJSONObject("params").getInt("templateId");
                code = 0;
                message = "";
            }
        } catch (org.json.JSONException e) {
            code = TUICommonDefine.Error.INVALID_PARAMETER.getValue();
            message = "invalid json";
        }
        String answer;
        try {
            answer = new org.json.JSONObject().put("api", api).put("code", code).put("message", message).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) post(() -> callback.onResponse(answer));
    }

    // ---- Room messages and the local devices ----

    /** The last message sequence handed out per room id. */
    private final Map<String, Long> messageSequences = new ConcurrentHashMap<>();

    private final com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager deviceManager =
            new com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager();

    /** The reason self may not send to the current room, or null if it may. */
    private String messageRefusal(ServerRoom room) {
        if (room == null) return "not in a room";
        TUIRoomDefine.UserInfo self = room.users.get(selfInfo.userId);
        if (self == null) return "not in a room";
        if (self.isMessageDisabled) return "sending messages is disabled for this user";
        if (room.info.isMessageDisableForAllUser && self.userRole == TUIRoomDefine.Role.GENERAL_USER) {
            return "sending messages is disabled for all users";
        }
        return null;
    }

    private long nextSequence(String roomId) {
        return messageSequences.merge(roomId, 1L, Long::sum);
    }

    /** Sends to the other members of the room; the sender's own observers get no copy. */
    public void sendTextMessage(TUIRoomDefine.RoomTextMessage message, TUIRoomDefine.SendTextMessageCallback callback) {
        ServerRoom room = currentRoom();
        String refusal = messageRefusal(room);
        if (refusal != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, refusal));
            return;
        }
        message.roomId = room.info.roomId;
        message.sender = room.users.get(selfInfo.userId).copy();
        message.sequence = nextSequence(message.roomId);
        message.timestampInSecond = System.currentTimeMillis() / 1000;
        com.tencent.cloud.tuikit.engine.extension.TUILiveListManager.INSTANCE.countMessage(message.roomId);
        post(() -> callback.onSuccess(message));
    }

    public void sendCustomMessage(TUIRoomDefine.RoomCustomMessage message, TUIRoomDefine.SendCustomMessageCallback callback) {
        ServerRoom room = currentRoom();
        String refusal = messageRefusal(room);
        if (refusal != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, refusal));
            return;
        }
        message.roomId = room.info.roomId;
        message.sender = room.users.get(selfInfo.userId).copy();
        message.sequence = nextSequence(message.roomId);
        message.timestampInSecond = System.currentTimeMillis() / 1000;
        post(() -> callback.onSuccess(message));
    }

    /** Self as a member of the current room, or null when in none. */
    private TUIRoomDefine.UserInfo selfInRoom() {
        ServerRoom room = currentRoom();
        return room == null ? null : room.users.get(selfInfo.userId);
    }

    /** In a room, marks self's stream and tells the room's observers, as the server would. */
    private void localStreamChanged(TUIRoomDefine.MediaDevice device, boolean on) {
        TUIRoomDefine.UserInfo self = selfInRoom();
        if (self == null) return;
        String id = self.userId;
        TUIRoomDefine.ChangeReason reason = TUIRoomDefine.ChangeReason.BY_SELF;
        switch (device) {
            case MICROPHONE:
                self.hasAudioStream = on;
                post(() -> { for (TUIRoomObserver o : observers) o.onUserAudioStateChanged(id, on, reason); });
                break;
            case CAMERA:
                self.hasVideoStream = on;
                post(() -> { for (TUIRoomObserver o : observers) o.onUserVideoStateChanged(id, TUIRoomDefine.VideoStreamType.CAMERA_STREAM, on, reason); });
                break;
            default:
                self.hasScreenStream = on;
                post(() -> { for (TUIRoomObserver o : observers) o.onUserVideoStateChanged(id, TUIRoomDefine.VideoStreamType.SCREEN_STREAM, on, reason); });
                break;
        }
        seatedStreamChanged(id);
    }

    /** True if the room's admin has locked the device for all and self is a general user. */
    private boolean lockedByAdmin(boolean disabledForAll) {
        TUIRoomDefine.UserInfo self = selfInRoom();
        return disabledForAll && self != null && self.userRole == TUIRoomDefine.Role.GENERAL_USER;
    }

    /**
     * The quality is ignored and no sound is captured: this stub only sets hasAudioStream and
     * tells the observers, whereas the SDK opens the device microphone.
     */
    public void openLocalMicrophone(TUIRoomDefine.AudioQuality quality, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room != null && lockedByAdmin(room.info.isMicrophoneDisableForAllUser)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "microphone is disabled for all users"));
            return;
        }
        post(callback::onSuccess);
        localStreamChanged(TUIRoomDefine.MediaDevice.MICROPHONE, true);
    }

    public void closeLocalMicrophone() {
        localStreamChanged(TUIRoomDefine.MediaDevice.MICROPHONE, false);
    }

    /**
     * isFront and quality are ignored and no camera is opened: this stub only sets hasVideoStream
     * and tells the observers, whereas the SDK starts capturing from the chosen camera.
     */
    public void openLocalCamera(boolean isFront, TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        ServerRoom room = currentRoom();
        if (room != null && lockedByAdmin(room.info.isCameraDisableForAllUser)) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED, "camera is disabled for all users"));
            return;
        }
        post(callback::onSuccess);
        localStreamChanged(TUIRoomDefine.MediaDevice.CAMERA, true);
    }

    public void closeLocalCamera() {
        localStreamChanged(TUIRoomDefine.MediaDevice.CAMERA, false);
    }

    /** No camera is used: there is no stream whose quality would change. */
    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
    }

    /**
     * No screen is captured in this stub, only hasScreenStream is set, whereas the SDK starts
     * capturing the device screen.
     */
    public void startScreenSharing() {
        localStreamChanged(TUIRoomDefine.MediaDevice.SCREEN_SHARING, true);
    }

    public void stopScreenSharing() {
        localStreamChanged(TUIRoomDefine.MediaDevice.SCREEN_SHARING, false);
    }

    public com.tencent.trtc.TRTCCloud getTRTCCloud() {
        return com.tencent.trtc.TRTCCloud.sharedInstance(null);
    }

    public com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager getMediaDeviceManager() {
        return deviceManager;
    }
}
