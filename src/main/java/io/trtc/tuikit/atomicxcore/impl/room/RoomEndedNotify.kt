/*
 * Tells a room list listener that a room ended, passing the room's ID and a public reason mapped
 * from the engine's dismissal reason.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomEndedReason
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener

internal class RoomEndedNotify(
    private val roomId: String,
    private val dismissedReason: TUIRoomDefine.RoomDismissedReason
) : (RoomListListener) -> Unit {
    override fun invoke(listener: RoomListListener) {
        // Each engine reason maps to the public reason of the same name.
        val reason = when (dismissedReason) {
            TUIRoomDefine.RoomDismissedReason.BY_OWNER -> RoomEndedReason.BY_OWNER
            TUIRoomDefine.RoomDismissedReason.BY_SERVER -> RoomEndedReason.BY_SERVER
        }
        listener.onRoomEnded(roomId, reason)
    }
}
