package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

/**
 * The user on a seat (or a connected host). The two availability flags are false while an admin
 * keeps that device closed.
 */
data class SeatUserInfo(
    var userID: String = "",
    var userName: String = "",
    var avatarURL: String = "",
    var role: Role = Role.GENERAL_USER,
    var liveID: String = "",
    var microphoneStatus: DeviceStatus = DeviceStatus.OFF,
    var microphoneIsAvailable: Boolean = true,
    var cameraStatus: DeviceStatus = DeviceStatus.OFF,
    var cameraIsAvailable: Boolean = true,
)
