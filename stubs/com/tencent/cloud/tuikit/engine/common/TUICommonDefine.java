/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.cloud.tuikit.engine.common;

public class TUICommonDefine {
    /** Result codes of the engine's callbacks. */
    public enum Error {
        FAILED(-1),
        INVALID_PARAMETER(-1001);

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
        public String strRoomId = "";

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RoomId)) return false;
            RoomId other = (RoomId) o;
            return java.util.Objects.equals(strRoomId, other.strRoomId);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(strRoomId);
        }

        @Override
        public String toString() {
            return strRoomId;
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

    /** The engine's extensions, handed out by TUIRoomEngine.getExtension. */
    public enum ExtensionType {
        CONFERENCE_LIST_MANAGER,
        CONFERENCE_INVITATION_MANAGER,
        LIVE_LAYOUT_MANAGER,
        LIVE_LIST_MANAGER,
        LIVE_GIFT_MANAGER,
    }

    /** One user's network statistics as the engine measures them (quality 0 unknown, 1 best .. 6 down). */
    public static class NetworkInfo {
        public String userId = "";
        public int quality;
        public int upLoss;
        public int downLoss;
        public int delay;
    }
}
