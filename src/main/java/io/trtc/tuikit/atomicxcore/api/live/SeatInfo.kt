package io.trtc.tuikit.atomicxcore.api.live

/**
 * One seat of a live; userInfo.userID is empty while the seat is free.
 */
data class SeatInfo(
    var index: Int = 0,
    var isLocked: Boolean = false,
    var userInfo: SeatUserInfo = SeatUserInfo(),
    var region: RegionInfo = RegionInfo(),
)
