/*
 * Names the three media stream kinds.
 */
package io.trtc.tuikit.atomicxcore.impl.room

/**
 * The kind of a media stream, as ParticipantRoleSwitchMap numbers it.
 */
enum class MediaType {
    /**
     * Declaration order fixes the ordinals: VIDEO 0, AUDIO 1, SCREEN_SHARE 2.
     */
    VIDEO,
    AUDIO,
    SCREEN_SHARE
}
