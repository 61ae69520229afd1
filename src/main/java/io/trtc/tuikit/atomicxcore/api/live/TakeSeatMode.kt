/*
 * Two seat-taking modes: immediate seating, or an application the host decides.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * FREE lets a user take a free seat at once; APPLY turns a take-seat into an application to the host.
 */
enum class TakeSeatMode {
    FREE,
    APPLY
}
