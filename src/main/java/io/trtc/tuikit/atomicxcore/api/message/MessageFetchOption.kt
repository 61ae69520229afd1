package io.trtc.tuikit.atomicxcore.api.message

/**
 * A page shorter than pageCount ends the fetched direction.
 */
data class MessageFetchOption(
    val direction: MessageFetchDirection = MessageFetchDirection.OLDER,
    val pageCount: Int = 20
)
