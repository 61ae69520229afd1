/*
 * Function object usable as updateMessageBody's transform; each call copies the given body with
 * the stored text as content.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Replaces only content with the stored text; copy keeps every other body field.
 */
internal class ContentCopyFunction(
    private val text: String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody) =
        messageBodyCopy.copy(content = text)
}
