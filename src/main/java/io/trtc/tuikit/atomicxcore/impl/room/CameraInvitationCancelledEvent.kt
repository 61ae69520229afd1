/*
 * Function object applied to each listener: it converts the request with toOwnerDeviceRequestInfo
 * and calls onDeviceInvitationCancelled. The store's roomOwner is read when the event is invoked,
 * not when it is built.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * The invitation to open the camera was cancelled; reported under the room owner's identity.
 */
internal class CameraInvitationCancelledEvent(
    private val request: TUIRoomDefine.Request,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationCancelled(request.toOwnerDeviceRequestInfo(store.roomOwner))
    }
}
