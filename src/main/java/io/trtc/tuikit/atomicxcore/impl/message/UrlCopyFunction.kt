/*
 * Transform of the shape updateMessageBody takes; its constructor value, named copyPath, goes into
 * url, and the other body fields are kept.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Unlike the `path` copiers, this one replaces `url`, not `path`.
 */
class UrlCopyFunction(private val copyPath:String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(
            url = copyPath
        )
    }
}
