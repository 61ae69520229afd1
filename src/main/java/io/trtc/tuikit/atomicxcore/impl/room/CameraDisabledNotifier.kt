/*
 * Packages a camera disable-for-all change as a function that notifies one room participant
 * listener.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class CameraDisabledNotifier(
    private val isDisable: Boolean,
    private val store: RoomParticipantStoreImpl,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The owner's user is read from the store on each invoke, so it reflects the store at
        // notification time.
        listener.onAllDevicesDisabled(DeviceType.CAMERA, isDisable, store.roomOwner.roomUser)
    }
}
