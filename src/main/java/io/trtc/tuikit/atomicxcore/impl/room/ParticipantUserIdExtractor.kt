/*
 * Maps a room participant to its user ID, which is the key used for participant list updates.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant

object ParticipantUserIdExtractor : (RoomParticipant) -> String {
    override fun invoke(p: RoomParticipant) = p.roomUser.userID
}
