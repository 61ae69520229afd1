/*
 * Holds one engine request; when invoked with a participant listener, it converts the request into
 * device-request info and its user and passes both to onDeviceRequestApproved.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceRequestApprovedNotify(private val request: TUIRoomDefine.Request) :
    (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestApproved(request.toDeviceRequestInfo(), request.toRequestUser())
    }
}
