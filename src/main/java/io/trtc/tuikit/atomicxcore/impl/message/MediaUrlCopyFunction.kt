/*
 * Transform of the shape updateMessageBody takes; it yields a copy of the body with mediaUrl set
 * to the given path.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Writes the path into mediaUrl, leaving every other body field unchanged.
 */
internal class MediaUrlCopyFunction(
    private val mediaPath: String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody) =
        messageBodyCopy.copy(mediaUrl = mediaPath)
}
