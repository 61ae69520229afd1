/*
 * Names which fetch, first page or further page, changed a message list.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageListChangeReason {
    FETCH_MESSAGES,
    FETCH_MORE_MESSAGES
}
