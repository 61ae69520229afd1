/*
 * Sends messages into one conversation. sendMessage reports usage, then uses the message's raw SDK
 * message or builds one from its body by messageType. It sends that message to a peer or group
 * taken from the conversation ID's prefix, with a MessageSendCallback. Then it broadcasts a
 * SENDING copy as onMessageSendBegin through EventCenter. If no raw message can be had, the
 * handler gets 6017, and nothing is sent or broadcast.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import io.trtc.tuikit.atomicxcore.impl.common.ExperimentalApiCallback
import org.json.JSONObject

/**
 * Message Input Store.
 *
 * Provides message sending functionality for a specified conversation's message input box.
 *
 * @param conversationID Conversation ID
 */
class MessageInputStoreImpl(override val conversationID: String) : MessageInputStore(conversationID) {
    override fun sendMessage(message: MessageInfo, handler: CompletionHandler?) {
        // Report UI feature usage
        val usage = JSONObject()
        usage.put("UIComponentType", 1002L)
        usage.put("UIFeatureType", 1L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", usage.toString(), ExperimentalApiCallback())
        // Convert local MessageInfo to V2TIMMessage
        val rawMessage = message.rawMessage ?: run {
            val messageBody = message.messageBody
            if (messageBody == null) {
                handler?.onFailure(6017, "Failed to convert message")
                return
            }
            
            // Create V2TIMMessage based on message type
            when (message.messageType) {
                MessageType.TEXT -> {
                    messageBody.text?.let { V2TIMManager.getMessageManager().createTextMessage(it) }
                }
                MessageType.IMAGE -> {
                    messageBody.originalImagePath?.let {
                        V2TIMManager.getMessageManager().createImageMessage(it)
                    }
                }
                MessageType.SOUND -> {
                    messageBody.soundPath?.let {
                        V2TIMManager.getMessageManager().createSoundMessage(it, messageBody.soundDuration)
                    }
                }
                // filePath and fileName must both be set, or the branch gives null.
                MessageType.FILE -> {
                    messageBody.filePath?.let { path ->
                        messageBody.fileName?.let { name ->
                            V2TIMManager.getMessageManager().createFileMessage(path, name)
                        }
                    }
                }
                // The path, the snapshot path and videoType must all be set.
                MessageType.VIDEO -> {
                    messageBody.videoPath?.let { path ->
                        messageBody.videoSnapshotPath?.let { snapshot ->
                            messageBody.videoType?.let { type ->
                                V2TIMManager.getMessageManager().createVideoMessage(
                                    path, type, messageBody.videoDuration, snapshot
                                )
                            }
                        }
                    }
                }
                MessageType.FACE -> {
                    // The face name is passed as its UTF-8 bytes.
                    messageBody.faceName?.let {
                        V2TIMManager.getMessageManager().createFaceMessage(
                            messageBody.faceIndex,
                            it.toByteArray()
                        )
                    }
                }
                // Only data is required; description and extensionInfo are read again from
                // messageBody and may be null.
                MessageType.CUSTOM -> {
                    messageBody.customMessage?.let { customMsg ->
                        customMsg.data?.let { data ->
                            V2TIMManager.getMessageManager().createCustomMessage(
                                data,
                                messageBody.customMessage?.description,
                                messageBody.customMessage?.extensionInfo
                            )
                        }
                    }
                }
                else -> null
            }
        }
        
        if (rawMessage == null) {
            handler?.onFailure(6017, "Failed to convert message")
            return
        }

        // The fields set below change this copy, not the caller's message; the callback and the
        // observers get the copy.
        val msgInfo = message.copy()
        // Example: c2c_u1 gives receiver u1 and no group, and group_g1 gives group g1 and no
        // receiver. An ID with neither prefix passes null for both.
        val sentMessageID = V2TIMManager.getMessageManager().sendMessage(
            rawMessage,
            conversationID.removePrefix("c2c_").takeIf { conversationID.startsWith("c2c_") },
            conversationID.removePrefix("group_").takeIf { conversationID.startsWith("group_") },
            2,
            false,
            null,
            MessageSendCallback(this, msgInfo, handler)
        )
        // These fields are filled only after sendMessage returns, because the ID is its return
        // value. sender is null when LoginStore holds no user info.
        msgInfo.msgID = sentMessageID
        msgInfo.self = true
        msgInfo.rawMessage = rawMessage
        msgInfo.timestamp = rawMessage.timestamp
        msgInfo.status = MessageStatus.SENDING
        msgInfo.sender = LoginStore.shared.loginState.loginUserInfo.value?.userID
        EventCenter.notifyObservers(
            "onMessageSendBegin",
            data = mapOf(
                "conversationID" to this.conversationID,
                "message" to msgInfo
            )
        )
    }
}
