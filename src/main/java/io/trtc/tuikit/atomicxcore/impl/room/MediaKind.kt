package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * The device whose status changes: the same three kinds as DeviceType.
 */
typealias MediaKind = DeviceType
