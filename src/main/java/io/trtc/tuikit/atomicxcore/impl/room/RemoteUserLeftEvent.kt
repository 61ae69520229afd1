/*
 * Applied to each listener, converts the departing user's engine info to a RoomUser and reports
 * it.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * A user left the room.
 */
internal class RemoteUserLeftEvent(private val userInfo: TUIRoomDefine.UserInfo) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // Converts the user on every invocation, once per listener.
        listener.onParticipantLeft(userInfo.toRoomUser())
    }
}
