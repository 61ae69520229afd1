/*
 * Applied to each listener, reports one participant's message mute change. It looks the
 * participant up by ID in the store's list and names the current owner as operator.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomUser

/**
 * One participant's messages were muted or unmuted. The participant comes from the list, or carries
 * only the ID when it is not in it; the owner is the operator.
 */
internal class SendMessageUserDisabledEvent(
    private val userId: String,
    private val isDisable: Boolean,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The list is read at invoke time, and the first entry with a matching userID wins. A user
        // not yet listed yields RoomUser(userID = userId) with its other fields at their defaults.
        val participant = store.participantListFlow.value.find { it.roomUser.userID == userId }?.roomUser
            ?: RoomUser(userID = userId)
        listener.onParticipantMessageMuted(participant, isDisable, store.roomOwner.roomUser)
    }
}
