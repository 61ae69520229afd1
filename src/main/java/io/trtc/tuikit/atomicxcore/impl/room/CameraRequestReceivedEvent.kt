/*
 * Function object applied to each listener: it converts the stored request with
 * toDeviceRequestInfo and calls onDeviceRequestReceived, without a store or owner lookup.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * A participant applies to open the camera; reported to the owner and admins.
 */
internal class CameraRequestReceivedEvent(private val request: TUIRoomDefine.Request) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestReceived(request.toDeviceRequestInfo())
    }
}
