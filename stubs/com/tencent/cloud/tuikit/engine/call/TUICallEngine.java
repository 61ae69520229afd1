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
    // ---- The call server of this process ([common-call-login]) ----

    private static final TUICallEngine INSTANCE = new TUICallEngine();

    /**
     * Registered observers. A test plays another user (calling in, accepting, hanging up) by calling
     * them; the first one is the server's own, which follows those events too.
     */
    public final List<TUICallObserver> observers = new CopyOnWriteArrayList<>();

    /** The current call; callId is "" when there is none. */
    private String callId = "";
    private String callerId = "";
    private final List<String> callees = new ArrayList<>();
    /** The other users still in the call or still invited; when the last one goes, the call ends. */
    private final LinkedHashSet<String> others = new LinkedHashSet<>();
    private TUICallDefine.MediaType mediaType = TUICallDefine.MediaType.Unknown;
    private TUICallDefine.CallObserverExtraInfo extraInfo = new TUICallDefine.CallObserverExtraInfo();
    private long createTime;
    private long beginTime;
    private int callCount;

    private final List<TUICallDefine.CallRecords> records = new ArrayList<>();
    private final Map<String, TUIVideoView> remoteViews = new HashMap<>();
    private final Map<String, TUICommonDefine.VideoRenderParams> renderParams = new HashMap<>();
    private long localViewAddress;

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
        if (info.roomId.strRoomId.isEmpty() && info.roomId.intRoomId == 0) info.roomId.strRoomId = callId;
        info.chatGroupId = params == null ? null : params.chatGroupId;
        return info;
    }

    public void calls(List<String> userIdList, TUICallDefine.MediaType mediaType, TUICallDefine.CallParams params,
                      TUICommonDefine.Callback callback) {
        if (!callId.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "already in a call"));
            return;
        }
        String id = "call_" + (++callCount) + "_" + System.currentTimeMillis();
        startCall(id, self(), userIdList, mediaType, extraInfo(params, id));
        List<String> invitees = new ArrayList<>(userIdList);
        post(() -> {
            callback.onSuccess();
            for (String userId : invitees) {
                for (TUICallObserver o : observers) o.onUserInviting(userId);
            }
        });
    }

    public void inviteUser(List<String> userIdList, TUICallDefine.CallParams params, TUICommonDefine.Callback callback) {
        if (callId.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "not in a call"));
            return;
        }
        List<String> invitees = new ArrayList<>(userIdList);
        callees.addAll(invitees);
        others.addAll(invitees);
        post(() -> {
            callback.onSuccess();
            for (String userId : invitees) {
                for (TUICallObserver o : observers) o.onUserInviting(userId);
            }
        });
    }

    public void accept(TUICommonDefine.Callback callback) {
        if (callId.isEmpty()) {
            post(() -> callback.onError(TUICommonDefine.Error.FAILED.getValue(), "no call to accept"));
            return;
        }
        String id = callId;
        String caller = callerId;
        TUICallDefine.MediaType media = mediaType;
        TUICallDefine.CallObserverExtraInfo info = extraInfo;
        post(() -> {
            callback.onSuccess();
            for (TUICallObserver o : observers) o.onCallBegin(id, media, info);
            for (TUICallObserver o : observers) o.onUserJoin(caller);
        });
    }

    public void reject(TUICommonDefine.Callback callback) {
        String id = callId;
        TUICallDefine.MediaType media = mediaType;
        TUICallDefine.CallObserverExtraInfo info = extraInfo;
        String user = self();
        post(() -> {
            callback.onSuccess();
            if (id.isEmpty()) return;
            for (TUICallObserver o : observers) {
                o.onCallNotConnected(id, media, TUICallDefine.CallEndReason.Reject, user, info);
            }
        });
    }

    public void hangup(TUICommonDefine.Callback callback) {
        String id = callId;
        TUICallDefine.MediaType media = mediaType;
        TUICallDefine.CallObserverExtraInfo info = extraInfo;
        String user = self();
        boolean begun = beginTime != 0;
        long totalTime = begun ? (System.currentTimeMillis() - beginTime) / 1000 : 0;
        post(() -> {
            if (callback != null) callback.onSuccess();
            if (id.isEmpty()) return;
            for (TUICallObserver o : observers) {
                if (!begun) {
                    o.onCallNotConnected(id, media, TUICallDefine.CallEndReason.Canceled, user, info);
                } else {
                    o.onCallEnd(id, media, TUICallDefine.CallEndReason.Hangup, user, totalTime, info);
                }
            }
        });
    }

    public void join(String callId, TUICommonDefine.Callback callback) {
        if (callId == null || callId.isEmpty() || !this.callId.isEmpty()) {
            post(() -> callback.onError(TUICallDefine.ERROR_PARAM_INVALID, "cannot join call " + callId));
            return;
        }
        startCall(callId, "", new ArrayList<>(), TUICallDefine.MediaType.Audio, extraInfo(null, callId));
        TUICallDefine.CallObserverExtraInfo info = extraInfo;
        post(() -> {
            callback.onSuccess();
            for (TUICallObserver o : observers) o.onCallBegin(callId, TUICallDefine.MediaType.Audio, info);
        });
    }

    public void queryRecentCalls(Object filter, TUICommonDefine.ValueCallback<List<TUICallDefine.CallRecords>> callback) {
        List<TUICallDefine.CallRecords> result = new ArrayList<>(records);
        Collections.reverse(result);
        post(() -> callback.onSuccess(result));
    }

    /** Answers the ids of the records it deleted. */
    public void deleteRecordCalls(List<String> callIdList, TUICommonDefine.ValueCallback<List<String>> callback) {
        List<String> deleted = new ArrayList<>();
        records.removeIf(record -> callIdList.contains(record.callId) && deleted.add(record.callId));
        post(() -> callback.onSuccess(deleted));
    }

    public void startRemoteView(String userId, TUIVideoView videoView, TUICommonDefine.Callback callback) {
        remoteViews.put(userId, videoView);
        post(callback::onSuccess);
    }

    public void setVideoRenderParams(String userId, TUICommonDefine.VideoRenderParams params,
                                     TUICommonDefine.Callback callback) {
        renderParams.put(userId, params);
        post(callback::onSuccess);
    }

    private void startCall(String id, String caller, List<String> calleeList, TUICallDefine.MediaType media,
                           TUICallDefine.CallObserverExtraInfo info) {
        callId = id;
        callerId = caller == null ? "" : caller;
        callees.clear();
        for (String callee : calleeList) if (callee != null) callees.add(callee);
        others.clear();
        others.add(callerId);
        others.addAll(callees);
        others.remove(self());
        others.remove("");
        mediaType = media == null ? TUICallDefine.MediaType.Unknown : media;
        extraInfo = info == null ? new TUICallDefine.CallObserverExtraInfo() : info;
        createTime = System.currentTimeMillis();
        beginTime = 0;
    }

    private void endCall() {
        if (callId.isEmpty()) return;
        TUICallDefine.CallRecords record = new TUICallDefine.CallRecords();
        record.callId = callId;
        record.inviter = callerId;
        record.inviteList = new ArrayList<>(callees);
        record.groupId = extraInfo.chatGroupId;
        record.mediaType = mediaType;
        record.result = self().equals(callerId) ? TUICallDefine.CallRecords.Result.Outgoing
                : beginTime == 0 ? TUICallDefine.CallRecords.Result.Missed : TUICallDefine.CallRecords.Result.Incoming;
        record.beginTime = beginTime == 0 ? createTime : beginTime;
        record.totalTime = beginTime == 0 ? 0 : (System.currentTimeMillis() - beginTime) / 1000;
        records.add(record);
        others.clear();
        callId = "";
        callerId = "";
        callees.clear();
        beginTime = 0;
    }

    /** The server's view of the call, kept from the same events that the library sees. */
    private class CallTracker extends TUICallObserver {
        /** When the last other user has gone, the server ends the call for this process too. */
        private void userGone(String userId, TUICallDefine.CallEndReason reason) {
            if (callId.isEmpty() || !others.remove(userId) || !others.isEmpty()) return;
            String id = callId;
            TUICallDefine.MediaType media = mediaType;
            TUICallDefine.CallObserverExtraInfo info = extraInfo;
            boolean begun = beginTime != 0;
            long totalTime = begun ? (System.currentTimeMillis() - beginTime) / 1000 : 0;
            post(() -> {
                for (TUICallObserver o : observers) {
                    if (begun) o.onCallEnd(id, media, reason, userId, totalTime, info);
                    else o.onCallNotConnected(id, media, reason, userId, info);
                }
            });
        }

        @Override
        public void onUserJoin(String userId) {
            if (!callId.isEmpty() && userId != null && !userId.isEmpty() && !userId.equals(self())) others.add(userId);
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
            if (callId.isEmpty()) startCall(id, caller, calleeIdList, media, info);
        }

        @Override
        public void onCallBegin(String id, TUICallDefine.MediaType media, TUICallDefine.CallObserverExtraInfo info) {
            if (beginTime == 0) beginTime = System.currentTimeMillis();
        }

        @Override
        public void onCallMediaTypeChanged(TUICallDefine.MediaType oldMediaType, TUICallDefine.MediaType newMediaType) {
            mediaType = newMediaType;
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

    // [common-call-login]

    // ---- Local microphone and camera during a call ([barrage-device]) ----

    /** The local devices as the call engine last set them; no hardware is used. */
    private boolean microphoneOpened;
    private boolean cameraOpened;
    private boolean cameraFront = true;

    /** During a call, tells the call's observers that self's audio or video changed, as the server would. */
    private void localStreamChanged(boolean audio, boolean available) {
        if (callId.isEmpty()) return;
        String user = self();
        post(() -> {
            for (TUICallObserver o : observers) {
                if (audio) o.onUserAudioAvailable(user, available);
                else o.onUserVideoAvailable(user, available);
            }
        });
    }

    public void openMicrophone(TUICommonDefine.Callback callback) {
        microphoneOpened = true;
        post(callback::onSuccess);
        localStreamChanged(true, true);
    }

    public void closeMicrophone() {
        microphoneOpened = false;
        localStreamChanged(true, false);
    }

    public void closeCamera() {
        cameraOpened = false;
        localStreamChanged(false, false);
    }

    /**
     * Takes {"api": name, "params": {...}}. "openCamera" opens the camera on params.isFront.
     * Returns "" or the parse error.
     */
    public String callExperimentalAPI(String json) {
        try {
            org.json.JSONObject call = new org.json.JSONObject(json);
            org.json.JSONObject params = call.optJSONObject("params");
            switch (call.optString("api")) {
                case "openCamera":
                    cameraOpened = true;
                    cameraFront = params == null || params.optBoolean("isFront", true);
                    localStreamChanged(false, true);
                    break;
                case "setLocalView":
                    localViewAddress = params == null ? 0 : params.optLong("videoView");
                    break;
                // other experimental apis: add a case above this line
                default:
                    break;
            }
        } catch (org.json.JSONException e) {
            return e.toString();
        }
        return "";
    }

    // [barrage-device]
}
