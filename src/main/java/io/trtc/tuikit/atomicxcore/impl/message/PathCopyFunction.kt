/*
 * Transform of the shape updateMessageBody takes; it copies the body it receives with path set to
 * the constructor value.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

/**
 * Replaces `path` only, leaving every other field of the copied MessageBody unchanged.
 */
class PathCopyFunction(private val path: String) : (MessageBody) -> MessageBody {

    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(path = path)
    }
}
