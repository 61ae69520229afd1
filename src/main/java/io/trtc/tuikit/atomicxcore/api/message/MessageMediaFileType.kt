/*
 * Which media resource of a message to download to local storage.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageMediaFileType {
    THUMB_IMAGE,
    LARGE_IMAGE,
    ORIGINAL_IMAGE,
    VIDEO_SNAPSHOT,
    VIDEO,
    SOUND,
    FILE
}
