/*
 * Shows one call participant's video in a frame layout. Construction reads the logged-in user ID,
 * adds an inner TUIVideoView and binds it to the call engine. It binds as the local preview when
 * the participant is the user itself and as a remote stream otherwise. Call device focus is
 * claimed at the end of construction in every case. Render parameters can be changed later through
 * the engine, keyed by the participant ID.
 */
package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.widget.FrameLayout

import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.impl.call.TUICallEngineJni
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.call.CallLogger
import io.trtc.tuikit.atomicxcore.impl.view.call.RemoteViewCallback
import io.trtc.tuikit.atomicxcore.impl.view.call.VideoRenderParamsCallback

import org.json.JSONException
import org.json.JSONObject

class ParticipantView(context: Context, internal val participantId: String, internal val streamType: TUIRoomDefine.VideoStreamType) : FrameLayout(context) {

    internal val videoView: TUIVideoView = TUIVideoView(context)

    init {
        CallLogger.log(0, "Participant view init, participantId=$participantId streamType=$streamType")

        val selfUserId = LoginStore.shared.loginState.loginUserInfo.value?.userID

        // With no logged-in user the view stays empty: nothing is added or bound, yet focus is
        // still set below.
        if (selfUserId.isNullOrEmpty()) {
            CallLogger.log(2, "Invalid login userId")
        } else {
            addView(videoView)
            if (selfUserId == participantId) {
                // The local preview is bound through the engine's experimental API.
                try {
                    val localParams = JSONObject().apply {
                        // The engine receives the view as a native object address inside a JSON
                        // request.
                        put("videoView", TUICallEngineJni.getJObjectAddress(videoView))
                    }
                    val request = JSONObject().apply {
                        put("api", "setLocalView")
                        put("params", localParams)
                    }
                    TUICallEngine.createInstance(context).callExperimentalAPI(request.toString())
                } catch (e: JSONException) {
                    CallLogger.log(2, "setLocalView fail, e=${e.message}")
                }
            } else {
                TUICallEngine.createInstance(context).startRemoteView(participantId, videoView, RemoteViewCallback())
            }
        }

        // Runs after either branch, including the empty-user one.
        DeviceStore.shared().setFocus(DeviceFocusOwner.CALL)
    }

    fun setVideoRenderParams(videoRenderParams: TUICommonDefine.VideoRenderParams) {
        // Parameters go to the engine keyed by participantId rather than being set on videoView.
        TUICallEngine.createInstance(context).setVideoRenderParams(participantId, videoRenderParams, VideoRenderParamsCallback())
    }
}
