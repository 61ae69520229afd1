/*
 * Two lifecycle stages; RoomInfo defaults to SCHEDULED.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * A room is SCHEDULED until someone enters it, then RUNNING.
 */
enum class RoomStatus {
    SCHEDULED,
    RUNNING
}
