/*
 * Maps a MessageBody to a copy whose imagePath is the given replacement, other fields kept.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageBody

class ImagePathCopyFunction(val replacement: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(imagePath = replacement)
    }
}
