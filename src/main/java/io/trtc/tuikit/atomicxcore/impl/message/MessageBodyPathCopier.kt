/*
 * Transform of the shape updateMessageBody takes; every call copies the body it receives, so one
 * instance can be applied to many messages.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Function object that returns a copy of a MessageBody with only `path` replaced by the stored
 * value; the input body is left as it is.
 */
class MessageBodyPathCopier(private val copyPath: String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(path = copyPath)
    }
}
