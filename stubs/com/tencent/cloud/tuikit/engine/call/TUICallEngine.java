/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.cloud.tuikit.engine.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUICallEngine {
    private static final TUICallEngine INSTANCE = new TUICallEngine();

    /**
     * Registered observers. A test plays another user (calling in, accepting, hanging up) by calling
     * them; the first one is the server's own, which follows those events too.
     */
    public final List<TUICallObserver> observers = new CopyOnWriteArrayList<>();

    /** The calls on the server, by id. */
    private final Map<String, ServerCall> calls = new HashMap<>();
    /** The call that each user is in. */
    private final Map<String, ServerCall> currentCalls = new HashMap<>();
    /** Each user's call records, oldest first. */
    private final Map<String, List<TUICallDefine.CallRecords>> records = new HashMap<>();
    private int callCount;

    /** A call as the server keeps it. */
    private static class ServerCall {
        final String id;
        final String caller;
        /** Everyone invited to or joining the call, the caller aside. */
        final LinkedHashSet<String> members = new LinkedHashSet<>();
        /** The users still in the call or still invited; when one user is left, the call is over. */
        final LinkedHashSet<String> present = new LinkedHashSet<>();
        /** The users who have been in the call, the caller from the start. */
        final LinkedHashSet<String> joined = new LinkedHashSet<>();
        TUICallDefine.MediaType mediaType;
        final TUICallDefine.CallObserverExtraInfo extraInfo;
        final long createTime = System.currentTimeMillis();
        long beginTime;

        ServerCall(String id, String caller, List<String> callees, TUICallDefine.MediaType mediaType,
                   TUICallDefine.CallObserverExtraInfo extraInfo) {
            this.id = id;
            this.caller = caller == null ? "" : caller;
            for (String callee : callees) if (callee != null && !callee.isEmpty()) members.add(callee);
            present.add(this.caller);
            present.addAll(members);
            present.remove("");
            joined.add(this.caller);
            this.mediaType = mediaType == null ? TUICallDefine.MediaType.Unknown : mediaType;
            this.extraInfo = extraInfo == null ? new TUICallDefine.CallObserverExtraInfo() : extraInfo;
        }
    }

    private TUICallEngine() {
        observers.add(new CallTracker());
    }

    public static TUICallEngine createInstance(Context context) {
        return INSTANCE;
    }

    public void addObserver(TUICallObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    private static String self() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private static TUICallDefine.CallObserverExtraInfo extraInfo(TUICallDefine.CallParams params, String callId) {
        TUICallDefine.CallObserverExtraInfo info = new TUICallDefine.CallObserverExtraInfo();
        info.roomId = params != null && params.roomId != null ? params.roomId : new TUICommonDefine.RoomId();
        if (info.roomId.strRoomId.isEmpty()) info.roomId.strRoomId = callId;
        info.chatGroupId = params == null ? null : params.chatGroupId;
        return info;
    }

    private ServerCall currentCall() {
        return currentCalls.get(self());
    }

    private void enter(ServerCall call) {
        calls.put(call.id, call);
        currentCalls.put(self(), call);
    }

    /**
     * Nothing reaches the callees. The call exists only in this process's memory, and
     * onUserInviting goes only to local observers, whereas the SDK's calls() delivers the
     * invitation to each callee's device.
     */
    public void calls(List<String> userIdList, TUICallDefine.MediaType mediaType, TUICallDefine.CallParams params,
                      TUICommonDefine.Callback callback) {
        if (currentCall() != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "already in a call"));
            return;
        }
        String id = "call_" + (++callCount) + "_" + System.currentTimeMillis();
        enter(new ServerCall(id, self(), userIdList, mediaType, extraInfo(params, id)));
        List<String> invitees = new ArrayList<>(userIdList);
        post(() -> {
            callback.onSuccess();
            for (String userId : invitees) {
                for (TUICallObserver o : observers) o.onUserInviting(userId);
            }
        });
    }

    public void inviteUser(List<String> userIdList, TUICallDefine.CallParams params, TUICommonDefine.Callback callback) {
        ServerCall call = currentCall();
        if (call == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "not in a call"));
            return;
        }
        List<String> invitees = new ArrayList<>(userIdList);
        call.members.addAll(invitees);
        call.present.addAll(invitees);
        post(() -> {
            callback.onSuccess();
            for (String userId : invitees) {
                for (TUICallObserver o : observers) o.onUserInviting(userId);
            }
        });
    }

    public void accept(TUICommonDefine.Callback callback) {
        ServerCall call = currentCall();
        if (call == null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "no call to accept"));
            return;
        }
        post(() -> {
            callback.onSuccess();
            for (TUICallObserver o : observers) o.onCallBegin(call.id, call.mediaType, call.extraInfo);
            for (TUICallObserver o : observers) o.onUserJoin(call.caller);
        });
    }

    public void reject(TUICommonDefine.Callback callback) {
        ServerCall call = currentCall();
        String user = self();
        post(() -> {
            callback.onSuccess();
            if (call == null) return;
            for (TUICallObserver o : observers) {
                o.onCallNotConnected(call.id, call.mediaType, TUICallDefine.CallEndReason.Reject, user, call.extraInfo);
            }
        });
    }

    public void hangup(TUICommonDefine.Callback callback) {
        ServerCall call = currentCall();
        String user = self();
        boolean begun = call != null && call.beginTime != 0;
        long totalTime = begun ? (System.currentTimeMillis() - call.beginTime) / 1000 : 0;
        post(() -> {
            if (callback != null) callback.onSuccess();
            if (call == null) return;
            for (TUICallObserver o : observers) {
                if (!begun) {
                    o.onCallNotConnected(call.id, call.mediaType, TUICallDefine.CallEndReason.Canceled, user, call.extraInfo);
                } else {
                    o.onCallEnd(call.id, call.mediaType, TUICallDefine.CallEndReason.Hangup, user, totalTime, call.extraInfo);
                }
            }
        });
    }

    /** Self enters a call on the server as a member, and hears of the users already in it. */
    public void join(String callId, TUICommonDefine.Callback callback) {
        ServerCall call = callId == null ? null : calls.get(callId);
        if (currentCall() != null) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "already in a call"));
            return;
        }
        if (call == null) {
            post(() -> callback.onError(TUICallDefine.ERROR_PARAM_INVALID, "call " + callId + " does not exist"));
            return;
        }
        call.members.add(self());
        call.present.add(self());
        enter(call);
        List<String> inCall = new ArrayList<>(call.joined);
        inCall.retainAll(call.present);
        post(() -> {
            callback.onSuccess();
            for (TUICallObserver o : observers) o.onCallBegin(call.id, call.mediaType, call.extraInfo);
            for (String userId : inCall) {
                for (TUICallObserver o : observers) o.onUserJoin(userId);
            }
        });
    }

    /** Answers the signed-in user's own records, newest first. */
    public void queryRecentCalls(Object filter, TUICommonDefine.ValueCallback<List<TUICallDefine.CallRecords>> callback) {
        List<TUICallDefine.CallRecords> result = new ArrayList<>(records.getOrDefault(self(), new ArrayList<>()));
        Collections.reverse(result);
        post(() -> callback.onSuccess(result));
    }

    /** Answers the ids of the records it deleted. */
    public void deleteRecordCalls(List<String> callIdList, TUICommonDefine.ValueCallback<List<String>> callback) {
        List<String> deleted = new ArrayList<>();
        List<TUICallDefine.CallRecords> own = records.getOrDefault(self(), new ArrayList<>());
        own.removeIf(record -> callIdList.contains(record.callId) && deleted.add(record.callId));
        post(() -> callback.onSuccess(deleted));
    }

    /**
     * No video is rendered, the user and view are ignored, and success is always reported; the SDK
     * draws that user's remote video into the view.
     */
    public void startRemoteView(String userId, TUIVideoView videoView, TUICommonDefine.Callback callback) {
        post(callback::onSuccess);
    }

    /**
     * The render params are ignored and success is always reported, whereas the SDK applies them
     * to that user's video.
     */
    public void setVideoRenderParams(String userId, TUICommonDefine.VideoRenderParams params,
                                     TUICommonDefine.Callback callback) {
        post(callback::onSuccess);
    }

    /** Self's part in the call ends; once one user is left, the call is over and filed for everyone in it. */
    private void endCall() {
        String user = self();
        ServerCall call = currentCalls.remove(user);
        if (call == null) return;
        call.present.remove(user);
        record(user, call);
        if (call.present.size() > 1) return;
        calls.remove(call.id);
        record(call.caller, call);
        for (String member : call.members) record(member, call);
    }

    /** Files the call once among the user's records, with the user's own result. */
    private void record(String user, ServerCall call) {
        List<TUICallDefine.CallRecords> own = records.computeIfAbsent(user, key -> new ArrayList<>());
        for (TUICallDefine.CallRecords filed : own) if (call.id.equals(filed.callId)) return;
        TUICallDefine.CallRecords record = new TUICallDefine.CallRecords();
        record.callId = call.id;
        record.inviter = call.caller;
        record.inviteList = new ArrayList<>(call.members);
        record.groupId = call.extraInfo.chatGroupId;
        record.mediaType = call.mediaType;
        record.result = user.equals(call.caller) ? TUICallDefine.CallRecords.Result.Outgoing
                : call.joined.contains(user) ? TUICallDefine.CallRecords.Result.Incoming
                : TUICallDefine.CallRecords.Result.Missed;
        record.beginTime = call.beginTime == 0 ? call.createTime : call.beginTime;
        record.totalTime = call.beginTime == 0 ? 0 : (System.currentTimeMillis() - call.beginTime) / 1000;
        own.add(record);
    }

    /** The server's view of the call, kept from the same events that the library sees. */
    private class CallTracker extends TUICallObserver {
        /** When the last other user has gone, the server ends the call for this process too. */
        private void userGone(String userId, TUICallDefine.CallEndReason reason) {
            ServerCall call = currentCall();
            if (call == null || !call.present.remove(userId) || call.present.size() > 1) return;
            boolean begun = call.beginTime != 0;
            long totalTime = begun ? (System.currentTimeMillis() - call.beginTime) / 1000 : 0;
            post(() -> {
                for (TUICallObserver o : observers) {
                    if (begun) o.onCallEnd(call.id, call.mediaType, reason, userId, totalTime, call.extraInfo);
                    else o.onCallNotConnected(call.id, call.mediaType, reason, userId, call.extraInfo);
                }
            });
        }

        /** A user enters the call; the first one to answer self's call begins it for self. */
        @Override
        public void onUserJoin(String userId) {
            ServerCall call = currentCall();
            if (call == null || userId == null || userId.isEmpty() || userId.equals(self())) return;
            call.present.add(userId);
            call.joined.add(userId);
            if (call.beginTime != 0 || !call.joined.contains(self())) return;
            call.beginTime = System.currentTimeMillis();
            post(() -> {
                for (TUICallObserver o : observers) o.onCallBegin(call.id, call.mediaType, call.extraInfo);
            });
        }

        @Override
        public void onUserLeave(String userId) {
            userGone(userId, TUICallDefine.CallEndReason.Hangup);
        }

        @Override
        public void onUserReject(String userId) {
            userGone(userId, TUICallDefine.CallEndReason.Reject);
        }

        @Override
        public void onUserLineBusy(String userId) {
            userGone(userId, TUICallDefine.CallEndReason.LineBusy);
        }

        @Override
        public void onUserNoResponse(String userId) {
            userGone(userId, TUICallDefine.CallEndReason.NoResponse);
        }

        @Override
        public void onCallReceived(String id, String caller, List<String> calleeIdList,
                                   TUICallDefine.MediaType media, TUICallDefine.CallObserverExtraInfo info) {
            if (currentCall() != null) return;
            ServerCall call = calls.get(id);
            enter(call != null ? call : new ServerCall(id, caller, calleeIdList, media, info));
        }

        @Override
        public void onCallBegin(String id, TUICallDefine.MediaType media, TUICallDefine.CallObserverExtraInfo info) {
            ServerCall call = currentCall();
            if (call == null) return;
            call.joined.add(self());
            if (call.beginTime == 0) call.beginTime = System.currentTimeMillis();
        }

        @Override
        public void onCallMediaTypeChanged(TUICallDefine.MediaType oldMediaType, TUICallDefine.MediaType newMediaType) {
            ServerCall call = currentCall();
            if (call != null) call.mediaType = newMediaType;
        }

        @Override
        public void onCallEnd(String id, TUICallDefine.MediaType media, TUICallDefine.CallEndReason reason,
                              String userId, long totalTime, TUICallDefine.CallObserverExtraInfo info) {
            endCall();
        }

        @Override
        public void onCallNotConnected(String id, TUICallDefine.MediaType media, TUICallDefine.CallEndReason reason,
                                       String userId, TUICallDefine.CallObserverExtraInfo info) {
            endCall();
        }
    }

    /** During a call, tells the call's observers that self's audio or video changed, as the server would. */
    private void localStreamChanged(boolean audio, boolean available) {
        if (currentCall() == null) return;
        String user = self();
        post(() -> {
            for (TUICallObserver o : observers) {
                if (audio) o.onUserAudioAvailable(user, available);
                else o.onUserVideoAvailable(user, available);
            }
        });
    }

    /**
     * No microphone is opened. Success is posted and only the observers hear that audio is on,
     * whereas the SDK starts local audio capture.
     */
    public void openMicrophone(TUICommonDefine.Callback callback) {
        post(callback::onSuccess);
        localStreamChanged(true, true);
    }

    /**
     * Only the observers are told; unlike the SDK, no microphone is actually stopped.
     */
    public void closeMicrophone() {
        localStreamChanged(true, false);
    }

    /**
     * Only the observers are told; unlike the SDK's closeCamera, no camera is actually stopped.
     */
    public void closeCamera() {
        localStreamChanged(false, false);
    }

    /**
     * Takes {"api": name, "params": {...}}. "openCamera" tells the call that self's video is on;
     * other names are ignored. Returns "" or the parse error.
     */
    public String callExperimentalAPI(String json) {
        try {
            if ("openCamera".equals(new org.json.JSONObject(json).optString("api"))) localStreamChanged(false, true);
        } catch (org.json.JSONException e) {
            return e.toString();
        }
        return "";
    }
}
