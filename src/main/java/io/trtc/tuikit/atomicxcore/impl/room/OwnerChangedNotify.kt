/*
 * Wraps one user so that, when invoked with a room participant listener, it calls that listener's
 * onOwnerChanged with the user.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

internal class OwnerChangedNotify(private val roomUser: RoomUser) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onOwnerChanged(roomUser)
    }
}
