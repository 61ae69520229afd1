/*
 * Callable that returns a copy of the given MessageBody with only content replaced by the held
 * string.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

internal class MessageBodyContentCopier(
    private val content: String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody) =
        messageBodyCopy.copy(content = content)
}
