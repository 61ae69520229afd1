/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.cloud.tuikit.engine.common;

public class TUICommonDefine {
    /** Result codes of the engine's callbacks. Add constants above the semicolon line. */
    public enum Error {
        SUCCESS(0),
        FAILED(-1),
        INVALID_PARAMETER(-1001),
        // [room] room server answers
        PERMISSION_DENIED(-1002),
        OPERATION_INVALID_BEFORE_ENTER_ROOM(-1003),
        ROOM_ID_NOT_EXIST(-1004),
        ROOM_ID_OCCUPIED(-1005),
        WRONG_PASSWORD(-1006),
        USER_NOT_EXIST(-1007),
        // [live] seat answers
        SEAT_INDEX_NOT_EXIST(-2101),
        SEAT_OCCUPIED(-2102),
        SEAT_LOCKED(-2103),
        ALREADY_IN_SEAT(-2104),
        USER_NOT_IN_SEAT(-2105),
        ;

        private final int value;

        Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface Callback {
        void onSuccess();

        void onError(int code, String message);
    }

    public interface ValueCallback<T> {
        void onSuccess(T data);

        void onError(int code, String message);
    }

    public static class RoomId {
        public int intRoomId;
        public String strRoomId = "";

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RoomId)) return false;
            RoomId other = (RoomId) o;
            return intRoomId == other.intRoomId && java.util.Objects.equals(strRoomId, other.strRoomId);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(intRoomId, strRoomId);
        }

        @Override
        public String toString() {
            return strRoomId.isEmpty() ? String.valueOf(intRoomId) : strRoomId;
        }
    }

    public enum NetworkQuality {
        Unknown, Excellent, Good, Poor, Bad, Vbad, Down
    }

    public static class NetworkQualityInfo {
        public String userId;
        public NetworkQuality quality;
    }

    public static class VideoRenderParams {
    }

    // [common-call-login]

    /** The engine's extensions, handed out by TUIRoomEngine.getExtension. Add constants to the list. */
    public enum ExtensionType {
        CONFERENCE_LIST_MANAGER,
        CONFERENCE_INVITATION_MANAGER,
        LIVE_LAYOUT_MANAGER,
        LIVE_LIST_MANAGER,
        LIVE_GIFT_MANAGER,
    }

    // [room]

    // [participant]

    // [live]

    // [cohost-battle-audience]

    /** One user's network statistics as the engine measures them (quality 0 unknown, 1 best .. 6 down). */
    public static class NetworkInfo {
        public String userId = "";
        public int quality;
        public int upLoss;
        public int downLoss;
        public int delay;
    }

    // [barrage-device]
}
