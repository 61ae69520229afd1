/*
 * Declares sending a message into the one conversation fixed when the store is created.
 */
package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageInputStoreImpl

abstract class MessageInputStore(open val conversationID: String) {

    /**
     * completion defaults to null, so a caller may send without asking for the outcome.
     */
    abstract fun sendMessage(message: MessageInfo, completion: CompletionHandler? = null)

    companion object {
        // Builds a new instance on every call; conversationID is "c2c_<userID>" or "group_<groupID>".
        @JvmStatic
        fun create(conversationID: String): MessageInputStore = MessageInputStoreImpl(conversationID)
    }
}
