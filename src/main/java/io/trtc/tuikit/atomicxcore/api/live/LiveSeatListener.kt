/*
 * Registered through LiveSeatStore.addLiveSeatEventListener; open events carry the admin's
 * DeviceControlPolicy, and close events carry nothing.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Seat events of the local user. Every method has an empty default.
 */
interface LiveSeatListener {
    fun onLocalCameraOpenedByAdmin(policy: DeviceControlPolicy) {}
    fun onLocalCameraClosedByAdmin() {}
    fun onLocalMicrophoneOpenedByAdmin(policy: DeviceControlPolicy) {}
    fun onLocalMicrophoneClosedByAdmin() {}
}
