/*
 * A stateless function object that maps a RoomInfo to its roomID.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

object RoomIdExtractor : (RoomInfo) -> String {
    override fun invoke(info: RoomInfo) = info.roomID
}
