/*
 * Callable that returns a copy of the given MessageBody with only mediaUrl set to the held string.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

internal class MessageBodyMediaUrlCopier(
    private val mediaUrl: String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody) =
        messageBodyCopy.copy(mediaUrl = mediaUrl)
}
