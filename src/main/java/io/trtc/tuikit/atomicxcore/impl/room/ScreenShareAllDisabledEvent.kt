/*
 * Applied to each listener, reports a room-wide screen sharing switch, naming the store's current
 * owner as the operator.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * Screen sharing was disabled or enabled for all; the owner is the operator.
 */
internal class ScreenShareAllDisabledEvent(
    private val isDisable: Boolean,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // isDisable passes through unchanged: true when sharing is now off, false when it is
        // allowed again.
        listener.onAllDevicesDisabled(DeviceType.SCREEN_SHARE, isDisable, store.roomOwner.roomUser)
    }
}
