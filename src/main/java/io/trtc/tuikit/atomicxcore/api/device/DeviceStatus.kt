/*
 * On or off status of the microphone, the camera or screen sharing.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceStatus {
    OFF,
    ON
}
