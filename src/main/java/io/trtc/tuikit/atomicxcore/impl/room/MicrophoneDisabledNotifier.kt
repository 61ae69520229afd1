/*
 * Packages a microphone disable-for-all change as a function that notifies one room participant
 * listener.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class MicrophoneDisabledNotifier(
    private val isDisable: Boolean,
    private val store: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The owner's user is read from the store on every call, not captured when the notifier is
        // built.
        listener.onAllDevicesDisabled(DeviceType.MICROPHONE, isDisable, store.roomOwner.roomUser)
    }
}
