/*
 * Converts a battle user into a SeatUserInfo, returning a default-constructed SeatUserInfo when
 * the input is null.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

object BattleUserMapper {
    fun toSeatUserInfo(battleUser: TUILiveBattleManager.BattleUser?): SeatUserInfo {
        return if (battleUser == null) {
            SeatUserInfo()
        } else {
            // Only the identity and room fields come from the battle user; role, device statuses
            // and availability are fixed here, so a mapped user shows camera and microphone OFF
            // but available.
            SeatUserInfo(
                userID = battleUser.userId,
                userName = battleUser.userName,
                avatarURL = battleUser.avatarUrl,
                role = Role.GENERAL_USER,
                liveID = battleUser.roomId,
                cameraStatus = DeviceStatus.OFF,
                cameraIsAvailable = true,
                microphoneStatus = DeviceStatus.OFF,
                microphoneIsAvailable = true
            )
        }
    }
}
