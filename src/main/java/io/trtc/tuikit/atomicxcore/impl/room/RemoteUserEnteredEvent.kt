/*
 * Applied to each listener, converts the engine's UserInfo to a RoomUser and reports a new
 * participant.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * A user entered the room.
 */
internal class RemoteUserEnteredEvent(private val userInfo: TUIRoomDefine.UserInfo) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // Converts the user on every invocation, so each listener gets its own RoomUser.
        listener.onParticipantJoined(userInfo.toRoomUser())
    }
}
