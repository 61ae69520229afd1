/*
 * Applied to each listener, converts the withdrawn engine request to a DeviceRequestInfo and
 * reports the cancellation.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * A participant took back an application to open the microphone.
 */
internal class MicrophoneRequestCancelledEvent(private val request: TUIRoomDefine.Request) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // Uses the plain conversion with no owner argument, unlike the invitation events.
        listener.onDeviceRequestCancelled(request.toDeviceRequestInfo())
    }
}
