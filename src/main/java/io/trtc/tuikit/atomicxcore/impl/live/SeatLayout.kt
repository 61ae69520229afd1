package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * Value pairing a canvas with its seat users; equality compares both fields.
 */
internal data class SeatLayout(
    val canvas: LiveCanvas,
    val seatList: List<SeatUserInfo>
)
