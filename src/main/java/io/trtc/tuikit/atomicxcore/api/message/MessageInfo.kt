package io.trtc.tuikit.atomicxcore.api.message

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * One message of a conversation. rawMessage is the SDK message it was built from or sent as; the
 * actions need it, so a MessageInfo without it cannot be deleted or recalled.
 */
data class MessageInfo(
    var msgID: String? = null,
    var messageType: MessageType? = null,
    var messageBody: MessageBody? = null,
    var sender: String? = null,
    var self: Boolean = false,
    var timestamp: Long = 0,
    var status: MessageStatus? = null,
    var rawMessage: V2TIMMessage? = null
)
