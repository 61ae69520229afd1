/*
 * Removes this device type's entry from the store's map of the local user's own requests. A second
 * invocation finds no entry and changes nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Callable as a plain function. It clears the local user's own request stored under this device type.
 */
internal class DeviceRequestCancelHandler(
    private val store: RoomParticipantStoreImpl,
    private val deviceType: DeviceType
) : () -> Unit {
    override fun invoke() {
        store.deviceRequestStore.ownRequestsByDevice.remove(deviceType)
    }
}
