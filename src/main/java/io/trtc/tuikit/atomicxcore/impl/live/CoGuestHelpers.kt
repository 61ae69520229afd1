package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * A co-guest seat as SeatUserInfo: the same mapping as the seat store's, with the microphone ON
 * unless the user is muted.
 */
internal fun createSeatUserInfo(seat: TUIRoomDefine.SeatInfo, isMuted: Boolean, isOwner: Boolean): SeatUserInfo =
    CoHostUserMapper.map(seat, !isMuted, isOwner)
