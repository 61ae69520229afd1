package io.trtc.tuikit.atomicxcore.api.live

/**
 * Size of the live's video canvas and the seat layout template it was laid out with.
 */
data class LiveCanvas(
    var w: Int = 0,
    var h: Int = 0,
    var templateID: Int = 0,
)
