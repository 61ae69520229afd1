/*
 * Mirroring mode for the local camera, set through DeviceStore.switchMirror.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class MirrorType {
    AUTO,
    ENABLE,
    DISABLE
}
