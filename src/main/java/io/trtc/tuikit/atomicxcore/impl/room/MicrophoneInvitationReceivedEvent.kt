/*
 * Applied to each listener, turns an incoming microphone invitation into a DeviceRequestInfo built
 * with the store's roomOwner.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * An admin invites the local user to open the microphone. Like the other invitation events, it is reported
 * under the room owner's identity.
 */
internal class MicrophoneInvitationReceivedEvent(
    private val request: TUIRoomDefine.Request,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // store.roomOwner is read at invoke time, so every listener gets the owner as it stands at
        // dispatch.
        listener.onDeviceInvitationReceived(request.toOwnerDeviceRequestInfo(store.roomOwner))
    }
}
