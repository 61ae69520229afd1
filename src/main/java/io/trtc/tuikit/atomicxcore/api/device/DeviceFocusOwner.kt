/*
 * Who holds device focus, as passed to DeviceStore.setFocus.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceFocusOwner {
    NONE,
    CALL
}
