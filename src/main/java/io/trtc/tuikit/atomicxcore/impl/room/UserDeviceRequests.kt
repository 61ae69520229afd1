package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Holds one request per device type for a user. copy() shares the same map.
 */
internal data class UserDeviceRequests(
    val userId: String,
    val deviceRequests: Map<DeviceType, TUIRoomDefine.Request>
)
