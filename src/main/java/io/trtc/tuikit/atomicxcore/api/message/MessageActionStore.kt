/*
 * Declares the actions callers can apply to existing messages, each reporting through an optional
 * completion handler that defaults to null. The companion's create() supplies the built-in
 * implementation.
 */
package io.trtc.tuikit.atomicxcore.api.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.message.DefaultMessageActionStore
import kotlin.jvm.JvmStatic
import org.json.JSONException

abstract class MessageActionStore {

    @Throws(JSONException::class)
    abstract fun deleteMessage(message: MessageInfo, completion: CompletionHandler? = null)

    @Throws(JSONException::class)
    abstract fun recallMessage(message: MessageInfo, completion: CompletionHandler? = null)

    abstract fun sendMessageReadReceipt(
        messageList: List<MessageInfo>,
        completion: CompletionHandler? = null
    )

    abstract fun forwardMessages(
        messageList: List<MessageInfo>,
        forwardType: MessageForwardType,
        conversationIDList: List<String>,
        completion: CompletionHandler? = null
    )

    @Throws(JSONException::class)
    abstract fun pinMessage(
        message: MessageInfo,
        pin: Boolean,
        completion: CompletionHandler? = null
    )

    abstract fun addEmojiMessage(
        message: MessageInfo,
        emojiID: String,
        completion: CompletionHandler? = null
    )

    abstract fun removeEmojiMessage(
        message: MessageInfo,
        emojiID: String,
        completion: CompletionHandler? = null
    )

    companion object {
        // @JvmStatic lets Java call MessageActionStore.create() directly; every call constructs a
        // new DefaultMessageActionStore rather than returning a shared instance.
        @JvmStatic
        fun create(): MessageActionStore = DefaultMessageActionStore()
    }
}
