/*
 * Invoking this removes the deviceRequestStore entry for the device type and user ID given at
 * construction; no listener is notified.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Callable as a plain function. It drops the pending invitation for this device type and user ID.
 */
internal class DeviceInvitationCancelHandler(
    private val store: RoomParticipantStoreImpl,
    private val userID: String,
    private val deviceType: DeviceType
) : () -> Unit {
    override fun invoke() {
        store.deviceRequestStore.removeInvitation(deviceType, userID)
    }
}
