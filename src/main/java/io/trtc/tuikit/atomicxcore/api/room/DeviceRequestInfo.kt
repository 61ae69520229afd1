package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * A request to open a device: a participant's application or an admin's invitation. userId is the
 * user it is reported under.
 */
data class DeviceRequestInfo(
    val timestamp: Long = 0,
    val userId: String = "",
    val userName: String = "",
    val nameCard: String = "",
    val userAvatarURL: String = "",
    val content: String = "",
    val deviceType: DeviceType = DeviceType.MICROPHONE
)
