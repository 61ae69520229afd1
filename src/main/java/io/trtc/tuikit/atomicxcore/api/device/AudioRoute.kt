/*
 * Audio output route that DeviceStore.setAudioRoute selects and deviceState reports.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class AudioRoute {
    SPEAKERPHONE,
    EARPIECE
}
