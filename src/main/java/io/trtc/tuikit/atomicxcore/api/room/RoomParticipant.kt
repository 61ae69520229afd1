/*
 * Mutable data class for one room participant: user, name card, role, microphone, camera and
 * screen-share states, message-mute flag and metadata.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

/**
 * Data-class equality compares metaData's ByteArray values by reference, so maps with equal bytes
 * still differ.
 */
data class RoomParticipant(
    var roomUser: RoomUser = RoomUser(),

    var nameCard: String = "",

    var role: ParticipantRole = ParticipantRole.GENERAL_USER,

    var microphoneStatus: DeviceStatus = DeviceStatus.OFF,

    var screenShareStatus: DeviceStatus = DeviceStatus.OFF,

    var cameraStatus: DeviceStatus = DeviceStatus.OFF,

    var isMessageDisabled: Boolean = false,

    var metaData: MutableMap<String, ByteArray> = mutableMapOf()
)
