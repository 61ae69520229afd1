/*
 * The kind of message content; it decides which MessageBody fields are filled.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageType {
    TEXT,
    IMAGE,
    SOUND,
    FILE,
    VIDEO,
    FACE,
    CUSTOM
}
