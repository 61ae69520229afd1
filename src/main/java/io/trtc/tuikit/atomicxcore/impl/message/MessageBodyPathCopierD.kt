package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Replaces `url` only; MessageDownloadCallbackB uses it, so downloads through B update `url`
 * rather than `path`.
 */
class MessageBodyPathCopierD(private val path:String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(
            url = path
        )
    }
}
