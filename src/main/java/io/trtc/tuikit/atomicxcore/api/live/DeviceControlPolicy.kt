/*
 * Passed to openRemoteCamera and openRemoteMicrophone, and handed on to the seated user's
 * LiveSeatListener.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * How an admin opens a seated user's device. Only UNLOCK_ONLY is carried out: it lifts the lock
 * and leaves the user to open the device.
 */
enum class DeviceControlPolicy {
    FORCE_OPEN,
    UNLOCK_ONLY
}
