package io.trtc.tuikit.atomicxcore.api.message

import kotlinx.coroutines.flow.StateFlow

/**
 * The list runs from the oldest message to the newest.
 */
data class MessageListState(
    val messageList: StateFlow<List<MessageInfo>>,
    val hasMoreOlderMessage: StateFlow<Boolean>,
    val hasMoreNewerMessage: StateFlow<Boolean>
)
