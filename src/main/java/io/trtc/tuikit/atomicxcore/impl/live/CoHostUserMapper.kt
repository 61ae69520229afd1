package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * Engine seats and connected hosts as SeatUserInfo.
 */
object CoHostUserMapper {
    /**
     * The microphone shows ON only while the user has an audio stream; a device is available
     * unless the seat's lock for it is set.
     */
    fun map(origin: TUIRoomDefine.SeatInfo, hasAudio: Boolean, isOwner: Boolean): SeatUserInfo =
        SeatUserInfo(
            userID = origin.userId ?: "",
            userName = origin.userName ?: "",
            avatarURL = origin.avatarUrl ?: "",
            role = if (isOwner) Role.OWNER else Role.GENERAL_USER,
            liveID = origin.roomId ?: "",
            microphoneStatus = if (hasAudio) DeviceStatus.ON else DeviceStatus.OFF,
            microphoneIsAvailable = !origin.isAudioLocked,
            cameraIsAvailable = !origin.isVideoLocked
        )

    /**
     * A host of a connection: its user and the live it hosts.
     */
    fun toCoHostUser(user: TUILiveConnectionManager.ConnectionUser): SeatUserInfo =
        SeatUserInfo(
            userID = user.userId ?: "",
            userName = user.userName ?: "",
            avatarURL = user.avatarUrl ?: "",
            liveID = user.roomId ?: ""
        )
}
