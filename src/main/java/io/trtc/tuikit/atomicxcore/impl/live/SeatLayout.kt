package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo

/**
 * Value pairing a canvas with its seats; equality compares both fields.
 */
internal data class SeatLayout(
    val canvas: LiveCanvas,
    val seatList: List<SeatInfo>
)
