/*
 * Keeps one conversation's message list, oldest first, in a StateFlow, along with flags for
 * whether older or newer pages remain and a map of transfer progress by message ID.
 * fetchMessageList resets the list and the flags and loads a first page. fetchMoreMessageList then
 * pages on from the list's oldest or newest message; both go through fetch and the SDK history
 * call. Send, delete and recall events from EventCenter, and messages received or revoked through
 * the SDK listener, edit the same list by message ID. Media downloads report progress and then a
 * local path through updateDownloadProgress and updateMessageBody.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.message.MessageListState
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageMediaFileType
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import io.trtc.tuikit.atomicxcore.impl.common.EventObserver
import io.trtc.tuikit.atomicxcore.impl.common.Logger
import io.trtc.tuikit.atomicxcore.impl.common.MessageInfoConverter
import io.trtc.tuikit.atomicxcore.impl.common.WeakAdvancedMsgListener
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Message List Store of one conversation.
 *
 * Holds the list (oldest first), fetches it page by page, downloads media into the messages and
 * follows the send, delete and recall events that the input and action stores publish, and the
 * messages that the conversation receives.
 */
class MessageListManager(override val conversationID: String) : MessageListStore(conversationID) {
    /**
     * Oldest first, so the first entry anchors fetches of older pages and the last entry anchors
     * fetches of newer ones; edits go through update, so concurrent changes are not lost.
     */
    internal val messageListFlow = MutableStateFlow<List<MessageInfo>>(emptyList())
    /**
     * These start as true and false, which assumes older history exists and nothing newer does;
     * fetchMessageList resets both from its direction.
     */
    internal val hasMoreOlderFlow = MutableStateFlow(true)
    internal val hasMoreNewerFlow = MutableStateFlow(false)
    // Transfer progress in percent by message ID: downloads and the upload of a send.
    internal val progressFlow = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val logger = Logger("MessageListStore")
    /**
     * Page size that fetchMoreMessageList reuses; it starts at MessageFetchOption's default and
     * takes the value of each fetchMessageList call.
     */
    private var pageCount = MessageFetchOption().pageCount

    override val messageListState = MessageListState(messageListFlow, hasMoreOlderFlow, hasMoreNewerFlow)

    // EventCenter and the weak SDK wrapper hold these weakly, so the store keeps them alive.
    private val eventObserver = EventObserver { name, data -> onEvent(name, data as Map<*, *>) }
    private val msgListener = object : V2TIMAdvancedMsgListener() {
        // A new message of this conversation is added as the newest.
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // A group message maps to "group_<groupID>" and any other message to "c2c_<userID>";
            // for example, groupID g1 gives group_g1, the same format that fetch strips.
            if ((msg.groupID?.let { "group_$it" } ?: "c2c_${msg.userID}") == conversationID) {
                messageListFlow.update { it + MessageInfoConverter.convert(msg) }
            }
        }

        override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) {
            // There is no conversation check here; markRecalled changes a message only if its ID
            // is already in this list.
            markRecalled(msgID)
        }
    }

    init {
        // These are the event names onEvent handles; a name added there must also be added here,
        // or that event never arrives.
        listOf(
            "onMessageSendBegin", "onMessageSendProgress", "onMessageSendSuccess",
            "onMessageSendFailed", "onMessageDeleted", "onMessageRecalled"
        ).forEach { EventCenter.addObserver(it, eventObserver) }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(WeakAdvancedMsgListener(msgListener))
    }

    override fun fetchMessageList(option: MessageFetchOption, completion: CompletionHandler?) {
        pageCount = option.pageCount
        // The list is cleared before the request, so a new fetch replaces the list rather than
        // extending it.
        messageListFlow.value = emptyList()
        // For OLDER this gives older true and newer false; for NEWER it gives the reverse.
        hasMoreOlderFlow.value = option.direction != MessageFetchDirection.NEWER
        hasMoreNewerFlow.value = option.direction != MessageFetchDirection.OLDER
        fetch(option, null, FetchMessagesCompletionHandler(this, completion))
    }

    override fun fetchMoreMessageList(direction: MessageFetchDirection, completion: CompletionHandler?) {
        val list = messageListFlow.value
        // Because the list is oldest first, OLDER anchors on the first message and NEWER on the
        // last; an empty list gives a null anchor.
        val anchor = if (direction == MessageFetchDirection.OLDER) list.firstOrNull() else list.lastOrNull()
        fetch(MessageFetchOption(direction, pageCount), anchor, FetchMoreMessagesCompletionHandler(this, completion))
    }

    private fun fetch(option: MessageFetchOption, anchor: MessageInfo?, handler: CompletionHandler) {
        val sdkOption = V2TIMMessageListGetOption()
        sdkOption.setGetType(
            if (option.direction == MessageFetchDirection.OLDER) V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
            else V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
        )
        sdkOption.setCount(option.pageCount)
        // The conversation ID's prefix picks the target, so "group_g1" fetches group g1 and
        // "c2c_u1" fetches user u1.
        if (conversationID.startsWith("group_")) {
            sdkOption.setGroupID(conversationID.removePrefix("group_"))
        } else {
            sdkOption.setUserID(conversationID.removePrefix("c2c_"))
        }
        // A null anchor sends the request without a last message, which is how fetchMessageList
        // loads its first page.
        sdkOption.setLastMsg(anchor?.rawMessage)
        V2TIMManager.getMessageManager().getHistoryMessageList(sdkOption, MessageListFetchCallback(this, option, handler))
    }

    /**
     * Downloads into the app's temporary directory. Each kind of file has its own callback, which
     * writes the local path into its body field (see MessageBody).
     */
    override fun downloadMessageResource(
        message: MessageInfo,
        resourceType: MessageMediaFileType,
        completion: CompletionHandler?
    ) {
        val raw = message.rawMessage
        val msgID = message.msgID
        // Both are needed: rawMessage reaches the SDK element, and msgID names the file and finds
        // the message later. If either is missing, the call fails with 6017.
        if (raw == null || msgID == null) {
            completion?.onFailure(6017, "Message not found for operation")
            return
        }
        // For example, msgID m1 with SOUND gives <tmpdir>/message/m1_sound; this same path goes to
        // the SDK call and to the callback that records it.
        val path = File(System.getProperty("java.io.tmpdir"), "message/${msgID}_${resourceType.name.lowercase()}").path
        // Each branch wraps the matching SDK download in a lambda, or yields null when the message
        // lacks that element, so the callback can be chosen separately below.
        val download: ((V2TIMDownloadCallback) -> Unit)? = when (resourceType) {
            MessageMediaFileType.THUMB_IMAGE -> raw.imageElem?.let { { cb -> it.downloadImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB, path, cb) } }
            MessageMediaFileType.LARGE_IMAGE -> raw.imageElem?.let { { cb -> it.downloadImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE, path, cb) } }
            MessageMediaFileType.ORIGINAL_IMAGE -> raw.imageElem?.let { { cb -> it.downloadImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, path, cb) } }
            MessageMediaFileType.VIDEO_SNAPSHOT -> raw.videoElem?.let { { cb -> it.downloadSnapshot(path, cb) } }
            MessageMediaFileType.VIDEO -> raw.videoElem?.let { { cb -> it.downloadVideo(path, cb) } }
            MessageMediaFileType.SOUND -> raw.soundElem?.let { { cb -> it.downloadSound(path, cb) } }
            MessageMediaFileType.FILE -> raw.fileElem?.let { { cb -> it.downloadFile(path, cb) } }
        }
        if (download == null) {
            completion?.onFailure(6017, "Message has no ${resourceType.name.lowercase()} to download")
            return
        }
        // The callback type must match resourceType, because each callback writes its own body
        // field; both whens must cover the same cases.
        download(
            when (resourceType) {
                MessageMediaFileType.THUMB_IMAGE -> ThumbImageDownloadCallback(this, message, completion, path)
                MessageMediaFileType.LARGE_IMAGE -> LargeImageDownloadCallback(this, message, completion, path)
                MessageMediaFileType.ORIGINAL_IMAGE -> OriginalImageDownloadCallback(this, message, completion, path)
                MessageMediaFileType.VIDEO_SNAPSHOT -> VideoSnapshotDownloadCallback(this, message, completion, path)
                MessageMediaFileType.VIDEO -> VideoDownloadCallback(this, message, completion, path)
                MessageMediaFileType.SOUND -> SoundDownloadCallback(this, message, completion, path)
                MessageMediaFileType.FILE -> MessageFileDownloadCallback(this, message, completion, path)
            }
        )
    }

    // The list's StateFlow already tells its collectors; the reason is only logged.
    internal fun notifyListChanged(reason: MessageListChangeReason) {
        logger.info("message list changed: $reason")
    }

    /**
     * A message without a body is transformed from a default MessageBody, so the transform always
     * receives a non-null body.
     */
    internal fun updateMessageBody(message: MessageInfo, transform: (MessageBody) -> MessageBody) {
        updateMessage(message.msgID) {
            it.copy(messageBody = transform(it.messageBody ?: MessageBody()))
        }
    }

    internal fun updateDownloadProgress(msgID: String?, progress: Int) {
        // A null ID is ignored. Otherwise the entry for that ID is added or overwritten, so the
        // latest percentage wins.
        if (msgID != null) progressFlow.update { it + (msgID to progress) }
    }

    private fun updateMessage(msgID: String?, transform: (MessageInfo) -> MessageInfo?) {
        // A null result from transform drops the message. A null msgID matches nothing and leaves
        // the list's contents unchanged.
        messageListFlow.update { list -> list.mapNotNull { if (msgID != null && it.msgID == msgID) transform(it) else it } }
    }

    private fun markRecalled(msgID: String?) {
        updateMessage(msgID) { it.copy(status = MessageStatus.RECALLED) }
    }

    private fun onEvent(name: String, data: Map<*, *>) {
        // Events without a conversationID key are not filtered out and apply here too; updates by
        // ID then touch only messages that are in this list.
        val messageID = data["messageID"] as String?
        if (data.containsKey("conversationID") && data["conversationID"] != conversationID) return
        when (name) {
            "onMessageSendBegin" -> {
                val message = data["message"] as MessageInfo
                // Any earlier copy with the same ID is removed first, so a resend moves the
                // message to the newest position instead of adding a duplicate.
                messageListFlow.update { list -> list.filter { it.msgID != message.msgID } + message }
            }
            "onMessageSendProgress" -> updateDownloadProgress(messageID, data["progress"] as Int)
            "onMessageSendSuccess" -> updateMessage(messageID) {
                it.copy(status = MessageStatus.SEND_SUCCESS)
            }
            "onMessageSendFailed" -> updateMessage(messageID) {
                it.copy(status = MessageStatus.SEND_FAIL)
            }
            "onMessageDeleted" -> updateMessage(messageID) { null }
            "onMessageRecalled" -> markRecalled(messageID)
        }
    }

    companion object {
        /**
         * Lets download callbacks pass the manager explicitly; it only forwards to the instance
         * method.
         */
        internal fun updateDownloadProgress(manager: MessageListManager, msgID: String?, progress: Int) =
            manager.updateDownloadProgress(msgID, progress)
    }
}
