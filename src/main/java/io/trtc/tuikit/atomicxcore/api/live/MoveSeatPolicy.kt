/*
 * Choice for moveUserToSeat when the target seat is already occupied.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class MoveSeatPolicy {
    ABORT_WHEN_OCCUPIED,
    FORCE_REPLACE,
    SWAP_POSITION
}
