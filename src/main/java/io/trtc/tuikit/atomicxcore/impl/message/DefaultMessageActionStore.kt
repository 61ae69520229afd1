/*
 * Carries out message actions through the IM SDK's V2TIMManager. Delete, pin and recall first send
 * a usage report through callExperimentalAPI. Delete and recall then hand the message's rawMessage
 * to the SDK with a callback object that holds the message ID and the caller's handler, so the
 * result reaches the handler later. Every other action, and any message without an ID or raw SDK
 * message, gets onFailure with code 6017 at once.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageForwardType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.impl.common.ExperimentalApiCallback
import org.json.JSONObject

/**
 * Message Action Store.
 *
 * Provides a set of message operation interfaces including deleting, forwarding, recalling,
 * pinning, adding emoji reactions, etc.
 */
class DefaultMessageActionStore : MessageActionStore() {

    override fun deleteMessage(
        message: MessageInfo,
        handler: CompletionHandler?
    ) {
        // Report UI feature usage
        val usage = JSONObject()
        // The usage report is sent before the message is checked, so a call that then fails is
        // still reported; the report's result goes to an ExperimentalApiCallback, not to the
        // handler.
        usage.put("UIComponentType", 1003L)
        usage.put("UIFeatureType", 1L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", usage.toString(), ExperimentalApiCallback())
        val messageID = message.msgID
        val rawMessage = message.rawMessage
        
        // Both the ID and the raw SDK message must be present; if either is null the handler, when
        // given, gets 6017 and the SDK is never called.
        if (messageID == null || rawMessage == null) {
            handler?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // The SDK call takes a list, so the single raw message is wrapped; MessageDeleteCallback
        // receives the ID and the handler.
        V2TIMManager.getMessageManager().deleteMessages(
            listOf(rawMessage),
            MessageDeleteCallback(messageID, handler)
        )
    }

    override fun pinMessage(
        message: MessageInfo,
        isPinned: Boolean,
        handler: CompletionHandler?
    ) {
        // Report UI feature usage
        val usage = JSONObject()
        usage.put("UIComponentType", 1003L)
        usage.put("UIFeatureType", 3L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", usage.toString(), ExperimentalApiCallback())
        // Not implemented yet
        val errorMessage = if (isPinned) {
            "Pin message not implemented yet"
        } else {
            "Unpin message not implemented yet"
        }
        // The report is sent for either value of isPinned, and the handler always gets a failure
        // whose text differs only between pin and unpin.
        handler?.onFailure(6017, errorMessage)
    }

    override fun recallMessage(
        message: MessageInfo,
        handler: CompletionHandler?
    ) {
        // Report UI feature usage
        val usage = JSONObject()
        usage.put("UIComponentType", 1003L)
        usage.put("UIFeatureType", 2L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", usage.toString(), ExperimentalApiCallback())
        val messageID = message.msgID
        val rawMessage = message.rawMessage
        
        if (messageID == null || rawMessage == null) {
            handler?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // This uses the same null guard as deleteMessage; revokeMessage takes the one raw message,
        // and MessageRecallCallback carries the ID and the handler.
        V2TIMManager.getMessageManager().revokeMessage(
            rawMessage,
            MessageRecallCallback(messageID, handler)
        )
    }

    override fun addEmojiMessage(
        message: MessageInfo,
        emojiID: String,
        handler: CompletionHandler?
    ) {
        // Not implemented yet
        handler?.onFailure(6017, "Add emoji not implemented yet")
    }

    override fun removeEmojiMessage(
        message: MessageInfo,
        emojiID: String,
        handler: CompletionHandler?
    ) {
        // Not implemented yet
        handler?.onFailure(6017, "Remove emoji not implemented yet")
    }

    override fun sendMessageReadReceipt(
        messageList: List<MessageInfo>,
        handler: CompletionHandler?
    ) {
        // Not implemented yet
        handler?.onFailure(6017, "Send read receipt not implemented yet")
    }

    override fun forwardMessages(
        messageList: List<MessageInfo>,
        forwardType: MessageForwardType,
        conversationIDList: List<String>,
        handler: CompletionHandler?
    ) {
        // Not implemented yet
        handler?.onFailure(6017, "Forward messages not implemented yet")
    }
}
