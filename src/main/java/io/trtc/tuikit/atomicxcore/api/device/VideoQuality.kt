/*
 * Video resolution levels that DeviceStore.updateVideoQuality takes and deviceState reports.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class VideoQuality {
    QUALITY_360P,
    QUALITY_540P,
    QUALITY_720P,
    QUALITY_1080P
}
