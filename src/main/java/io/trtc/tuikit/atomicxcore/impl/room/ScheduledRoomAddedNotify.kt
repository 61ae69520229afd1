/*
 * Wraps one room so that, when invoked with a room list listener, it calls that listener's
 * onAddedToScheduledRoom with the room.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class ScheduledRoomAddedNotify(private val roomInfo: RoomInfo) : (RoomListListener) -> Unit {
    override fun invoke(listener: RoomListListener) {
        listener.onAddedToScheduledRoom(roomInfo)
    }
}
