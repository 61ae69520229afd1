/*
 * Turns the engine's kicked-out notice into a listener call: applied to each
 * RoomParticipantListener, it maps the engine reason to the public reason and hands the engine
 * message on.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * The local user was removed from the room; the engine's reason maps one to one.
 */
internal class KickedOutEvent(
    private val reason: TUIRoomDefine.KickedOutOfRoomReason,
    private val message: String
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The when has no else branch, so an engine reason with no mapping here stops the code
        // from compiling. Each reason maps to the constant of the same name, for example BY_SERVER
        // to BY_SERVER.
        val kickedReason = when (reason) {
            TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN -> KickedOutOfRoomReason.BY_ADMIN
            TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE -> KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE
            TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER -> KickedOutOfRoomReason.BY_SERVER
            TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED -> KickedOutOfRoomReason.NETWORK_DISCONNECTED
            TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE ->
                KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE
            TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT ->
                KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT
        }
        // The message reaches the listener exactly as the engine gave it, with no default filled
        // in.
        listener.onKickedFromRoom(kickedReason, message)
    }
}
