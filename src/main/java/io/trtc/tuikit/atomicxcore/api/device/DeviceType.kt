/*
 * Names a local capture device: microphone, camera or screen share.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceType {
    MICROPHONE,
    CAMERA,
    SCREEN_SHARE
}
