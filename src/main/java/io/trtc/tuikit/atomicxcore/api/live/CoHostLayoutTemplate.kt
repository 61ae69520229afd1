/*
 * Picked per call of CoHostStore.requestHostConnection, which takes one of these.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * How the connected hosts are laid out; value is the template id sent to the engine.
 */
enum class CoHostLayoutTemplate(val value: Int) {
    SIDE_BY_SIDE(1),
    GRID(2)
}
