/*
 * Gives the direction of a message fetch: older, newer, or both.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageFetchDirection {
    OLDER,
    NEWER,
    BOTH
}
