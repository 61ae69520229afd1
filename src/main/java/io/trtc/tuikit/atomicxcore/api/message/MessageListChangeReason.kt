package io.trtc.tuikit.atomicxcore.api.message

enum class MessageListChangeReason {
    FETCH_MESSAGES,
    FETCH_MORE_MESSAGES,
    SEND_MESSAGE,
    RECEIVE_MESSAGE,
    UPDATE_MESSAGE,
    RECALL_MESSAGE,
    DELETE_MESSAGE
}
