/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public class TUIRoomDefine {
    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }

    /** A seat with its user's full state; only named as a type by the library. */
    public static class SeatFullInfo {
    }

    public enum RoomType {
        CONFERENCE,
        LIVE,
    }

    public enum Role {
        ROOM_OWNER,
        MANAGER,
        GENERAL_USER,
    }

    public enum MediaDevice {
        MICROPHONE,
        CAMERA,
        SCREEN_SHARING,
    }

    public enum RoomDismissedReason {
        BY_OWNER,
        BY_SERVER,
    }

    /** A room as the server keeps it; callers fill what they create, the server fills the rest. */
    public static class RoomInfo {
        public String roomId = "";
        public RoomType roomType = RoomType.CONFERENCE;
        public String name = "";
        public String password = "";
        public String ownerId = "";
        public String ownerName = "";
        public String ownerAvatarUrl = "";
        public int memberCount;
        public long createTime;
        public boolean isMicrophoneDisableForAllUser;
        public boolean isCameraDisableForAllUser;
        public boolean isScreenShareDisableForAllUser;
        public boolean isMessageDisableForAllUser;
        public boolean isSeatEnabled;
        public boolean keepOwnerOnSeat;
        public int maxSeatCount;
        public SeatMode seatMode = SeatMode.FREE_TO_TAKE;

        /** A field-by-field copy, so a caller never holds the server's own object. */
        public RoomInfo copy() {
            RoomInfo c = new RoomInfo();
            for (java.lang.reflect.Field f : RoomInfo.class.getFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.set(c, f.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return c;
        }
    }

    public static class EnterRoomOptions {
        public String password = "";
    }

    /** A user of a room. */
    public static class UserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public String nameCard = "";
        public Role userRole = Role.GENERAL_USER;
        public java.util.Map<String, byte[]> roomCustomInfo = new java.util.HashMap<>();
        public boolean hasAudioStream;
        public boolean hasVideoStream;
        public boolean hasScreenStream;
        public boolean isMessageDisabled;

        public UserInfo copy() {
            UserInfo c = new UserInfo();
            c.userId = userId;
            c.userName = userName;
            c.avatarUrl = avatarUrl;
            c.nameCard = nameCard;
            c.userRole = userRole;
            c.roomCustomInfo = new java.util.HashMap<>(roomCustomInfo);
            c.hasAudioStream = hasAudioStream;
            c.hasVideoStream = hasVideoStream;
            c.hasScreenStream = hasScreenStream;
            c.isMessageDisabled = isMessageDisabled;
            return c;
        }
    }

    /** The logged-in user, as TUIRoomEngine.getSelfInfo() returns it. */
    public static class LoginUserInfo {
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
    }

    public interface GetRoomInfoCallback {
        void onSuccess(RoomInfo roomInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    // ---- Users of a room and their requests ----

    public enum UserInfoModifyFlag {
        USER_ROLE,
        NAME_CARD,
        CUSTOM_INFO,
    }

    public enum VideoStreamType {
        CAMERA_STREAM,
        SCREEN_STREAM,
    }

    public enum ChangeReason {
        BY_SELF,
        BY_ADMIN,
    }

    public enum KickedOutOfRoomReason {
        BY_ADMIN,
        BY_LOGGED_ON_OTHER_DEVICE,
        BY_SERVER,
        NETWORK_DISCONNECTED,
        JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE,
        COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT,
    }

    /** What a request asks for. */
    public enum RequestAction {
        INVALID_ACTION,
        REQUEST_TO_OPEN_REMOTE_CAMERA,
        REQUEST_TO_OPEN_REMOTE_MICROPHONE,
        REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA,
        REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE,
        REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE,
        REQUEST_TAKE_SEAT,
        REQUEST_REMOTE_USER_ON_SEAT,
        ;
    }

    /**
     * A request between two users. Its sender sees userId = the user it is about (the invitee of an
     * invitation, self for an application); its receiver sees userId = the sender.
     */
    public static class Request {
        public String requestId = "";
        public RequestAction requestAction = RequestAction.INVALID_ACTION;
        public String userId = "";
        public String userName = "";
        public String nameCard = "";
        public String avatarUrl = "";
        public String content = "";
        public long timestamp;
    }

    public static class UserListResult {
        public java.util.List<UserInfo> userInfoList = new java.util.ArrayList<>();
        /** Where the next page starts; 0 when there is none. */
        public long nextSequence;
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetUserListCallback {
        void onSuccess(UserListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    /** The answers to a request, delivered to its sender. */
    public interface RequestCallback {
        void onAccepted(String requestId, String userId);

        void onRejected(String requestId, String userId, String message);

        void onCancelled(String requestId, String userId);

        void onTimeout(String requestId, String userId);

        void onError(String requestId, String userId, TUICommonDefine.Error error, String message);
    }

    // ---- Seats of live rooms ----

    /** FREE_TO_TAKE seats a user at once; APPLY_TO_TAKE turns a take-seat into a request to the admins. */
    public enum SeatMode {
        FREE_TO_TAKE,
        APPLY_TO_TAKE,
    }

    public enum MoveSeatPolicy {
        ABORT_WHEN_OCCUPIED,
        FORCE_REPLACE,
        SWAP_POSITION,
    }

    /** A device of a seated user as the room sees it. */
    public enum DeviceStatus {
        OPENED,
        CLOSED_BY_SELF,
        CLOSED_BY_ADMIN,
    }

    /** One seat of a live room; the user fields are "" while it is free. */
    public static class SeatInfo {
        public int index;
        public String userId = "";
        public String userName = "";
        public String avatarUrl = "";
        public String roomId = "";
        public boolean isLocked;
        public boolean isVideoLocked;
        public boolean isAudioLocked;

        public SeatInfo copy() {
            SeatInfo c = new SeatInfo();
            c.index = index;
            c.userId = userId;
            c.userName = userName;
            c.avatarUrl = avatarUrl;
            c.roomId = roomId;
            c.isLocked = isLocked;
            c.isVideoLocked = isVideoLocked;
            c.isAudioLocked = isAudioLocked;
            return c;
        }
    }

    /** What lockSeatByAdmin sets on a seat: the seat itself, its user's camera, its user's microphone. */
    public static class SeatLockParams {
        public boolean lockSeat;
        public boolean lockVideo;
        public boolean lockAudio;
    }

    public interface GetSeatListCallback {
        void onSuccess(java.util.List<SeatInfo> seatList);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface RequestListCallback {
        void onSuccess(java.util.List<Request> requestList);

        void onError(TUICommonDefine.Error error, String message);
    }

    /** A chat text message of a room; the engine fills room, sender, sequence and time on send. */
    public static class RoomTextMessage {
        public String roomId = "";
        public UserInfo sender = new UserInfo();
        public long sequence;
        public long timestampInSecond;
        public String textContent;
        public java.util.Map<String, String> extensionInfo;
    }

    /** A custom message of a room, keyed by a business id. */
    public static class RoomCustomMessage {
        public String roomId = "";
        public UserInfo sender = new UserInfo();
        public long sequence;
        public long timestampInSecond;
        public String businessId;
        public String data;
    }

    public interface SendTextMessageCallback {
        void onSuccess(RoomTextMessage message);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface SendCustomMessageCallback {
        void onSuccess(RoomCustomMessage message);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Only DEFAULT exists in this stub; the SDK's AudioQuality also offers SPEECH and MUSIC.
     */
    public enum AudioQuality {
        DEFAULT,
    }

    public enum VideoQuality {
        Q_360P,
        Q_540P,
        Q_720P,
        Q_1080P,
    }
}
