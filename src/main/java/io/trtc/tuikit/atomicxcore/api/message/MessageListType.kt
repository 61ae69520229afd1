/*
 * Enumerates the kinds of message list this API distinguishes.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageListType {
    HISTORY,
    MERGED,
    PINNED,
    REPLIED
}
