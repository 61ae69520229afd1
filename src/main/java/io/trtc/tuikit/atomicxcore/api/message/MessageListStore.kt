/*
 * Call fetchMessageList before fetchMoreMessageList, since a further page extends the list the
 * first fetch built; messageListState then reports the list and whether older or newer pages
 * remain, as separate flows a view can observe.
 */
package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.MessageListManager

/**
 * The messages of one conversation, loaded page by page. The list follows messages sent,
 * recalled and deleted in this process while the store is alive.
 */
abstract class MessageListStore(open val conversationID: String) {

    abstract val messageListState: MessageListState

    /** Replaces the list with the first page in option.direction. */
    abstract fun fetchMessageList(option: MessageFetchOption, completion: CompletionHandler? = null)

    /** Adds the next page before (OLDER) or after (NEWER) the messages already loaded. */
    abstract fun fetchMoreMessageList(direction: MessageFetchDirection, completion: CompletionHandler? = null)

    /**
     * resourceType picks which media of the message is fetched to local storage; MessageBody's
     * comment names the field that receives the local path for each type.
     */
    abstract fun downloadMessageResource(
        message: MessageInfo,
        resourceType: MessageMediaFileType,
        completion: CompletionHandler? = null
    )

    companion object {
        // Builds a new instance on every call.
        @JvmStatic
        fun create(conversationID: String): MessageListStore = MessageListManager(conversationID)
    }
}
