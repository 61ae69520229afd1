/*
 * Applied to each listener, reports a room-wide message switch with the store's current owner as
 * operator.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * Sending messages was disabled or enabled for all; the owner is the operator.
 */
internal class SendMessageAllDisabledEvent(
    private val isDisable: Boolean,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // isDisable passes through: true means sending is now off for everyone.
        listener.onAllMessagesDisabled(isDisable, store.roomOwner.roomUser)
    }
}
