/*
 * Packages a removal from a scheduled room as a deferred listener call that reports the room and
 * the engine user info converted to a room user.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class RemovedFromScheduledRoomAction(
    private val roomInfo: RoomInfo,
    private val userInfo: TUIRoomDefine.UserInfo
) : (RoomListListener) -> Unit {
    override fun invoke(listener: RoomListListener) {
        listener.onRemovedFromScheduledRoom(roomInfo, userInfo.toRoomUser())
    }
}
