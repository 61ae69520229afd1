/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps the call types,
 * constants and data holders that this library reads.
 */
package com.tencent.cloud.tuikit.engine.call;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.List;

public class TUICallDefine {
    public static final int ERROR_PARAM_INVALID = -1001;

    public enum MediaType {
        Unknown, Audio, Video
    }

    public enum Role {
        None, Caller, Called
    }

    public enum Status {
        None, Waiting, Accept
    }

    public enum CallEndReason {
        Unknown, Hangup, Reject, NoResponse, LineBusy, Canceled
    }

    public static class CallParams {
        public TUICommonDefine.RoomId roomId;
        public String chatGroupId;

        @Override
        public String toString() {
            return "CallParams{roomId=" + roomId + ", chatGroupId=" + chatGroupId + "}";
        }
    }

    public static class CallObserverExtraInfo {
        public TUICommonDefine.RoomId roomId;
        public String chatGroupId;
    }

    public static class CallRecords {
        public enum Result {
            Unknown, Missed, Incoming, Outgoing
        }

        public String callId;
        public String inviter;
        public List<String> inviteList;
        public String groupId;
        public MediaType mediaType;
        public Result result;
        public long beginTime;
        public long totalTime;
    }
}
