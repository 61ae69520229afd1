/*
 * Transform of the shape updateMessageBody takes. Its constructor value, named path, goes into
 * url, and every other body field is copied as it is.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Replaces `url` only; ThumbImageDownloadCallback uses it, so thumbnail downloads update `url`
 * rather than `path`.
 */
class MessageBodyUrlCopier(private val path:String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(
            url = path
        )
    }
}
