/*
 * Applied to each listener, reports that the local microphone was closed, naming the store's
 * current owner.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * An admin turned the local user's microphone off; the owner is the operator.
 */
internal class SelfAudioRevokedEvent(private val store: RoomParticipantStoreImpl) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The owner is read at invoke time, and the device is always MICROPHONE.
        listener.onParticipantDeviceClosed(DeviceType.MICROPHONE, store.roomOwner.roomUser)
    }
}
