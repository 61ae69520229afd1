/*
 * Turns SDK messages into public MessageInfo values: one call reads every element getter, picks
 * the first non-null element in a fixed order, and maps the SDK status code.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.message.CustomMessage
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType

/**
 * Builds a MessageInfo from an SDK message: the element fills the body by type, and the SDK message
 * is kept as rawMessage. An element of another kind leaves type and body null.
 */
object MessageInfoConverter {

    fun convert(message: V2TIMMessage): MessageInfo {
        val text = message.textElem
        val image = message.imageElem
        val sound = message.soundElem
        val video = message.videoElem
        val file = message.fileElem
        val face = message.faceElem
        val custom = message.customElem
        // The checks run text, image, sound, video, file, face, custom, so if a message holds more
        // than one element the earlier wins; text plus custom yields TEXT with only text set.
        val (type, body) = when {
            text != null -> MessageType.TEXT to MessageBody(text = text.text)
            // An image keeps only its element path, as the original image path; no other image
            // size is read here.
            image != null -> MessageType.IMAGE to MessageBody(originalImagePath = image.path)
            sound != null -> MessageType.SOUND to MessageBody(soundPath = sound.path, soundDuration = sound.duration)
            video != null -> MessageType.VIDEO to MessageBody(
                videoPath = video.videoPath,
                videoSnapshotPath = video.snapshotPath,
                videoType = video.videoType,
                videoDuration = video.duration
            )
            file != null -> MessageType.FILE to MessageBody(filePath = file.path, fileName = file.fileName)
            // The face data bytes are decoded as UTF-8 text; null data leaves faceName null.
            face != null -> MessageType.FACE to MessageBody(faceIndex = face.index, faceName = face.data?.let { String(it) })
            custom != null -> MessageType.CUSTOM to MessageBody(
                customMessage = CustomMessage(custom.data, custom.description, custom.extension)
            )
            else -> null to null
        }
        // rawMessage keeps the SDK message so later actions on this MessageInfo can reach it.
        return MessageInfo(
            msgID = message.msgID,
            messageType = type,
            messageBody = body,
            sender = message.sender,
            self = message.isSelf,
            timestamp = message.timestamp,
            status = when (message.status) {
                // Any SDK status code other than these four leaves status null.
                V2TIMMessage.V2TIM_MSG_STATUS_SENDING -> MessageStatus.SENDING
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC -> MessageStatus.SEND_SUCCESS
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> MessageStatus.SEND_FAIL
                // Only the local-revoked status counts as RECALLED.
                V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> MessageStatus.RECALLED
                else -> null
            },
            rawMessage = message
        )
    }
}
