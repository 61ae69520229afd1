/*
 * Unlike the cancel handler, this clears the received-invitation entry through
 * removeReceivedInvitation, keyed by the device and user ID given at construction.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Runs once an answer to a received device invitation succeeds: the inviter's invitation for this
 * device is dropped.
 */
internal class DeviceInvitationResponseHandler(
    private val store: RoomParticipantStoreImpl,
    private val userID: String,
    private val device: DeviceType
) : () -> Unit {
    override fun invoke() {
        store.deviceRequestStore.removeReceivedInvitation(device, userID)
    }
}
