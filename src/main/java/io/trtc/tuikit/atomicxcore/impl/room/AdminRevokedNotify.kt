/*
 * Wraps one user so that, when invoked with a room participant listener, it calls that listener's
 * onAdminRevoked with the user.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

internal class AdminRevokedNotify(private val roomUser: RoomUser) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onAdminRevoked(roomUser)
    }
}
