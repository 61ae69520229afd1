package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Holds one request status per device type for a user. copy() shares the same map.
 */
internal data class UserDeviceRequests(
    val userId: String,
    val deviceRequests: MutableMap<DeviceType, DeviceRequestStatus>
)
