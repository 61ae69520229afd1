/*
 * Receives room engine events for BarrageStoreImpl and turns them into store updates. Custom and
 * text messages become Barrage entries, with the sender mapped to live user info, and are appended
 * to the store's capped list. The room-wide send switch updates the store's allow-send flag. Each
 * handler first drops events whose room ID differs from the store's liveId.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.impl.live.UserInfoConverter

import kotlinx.coroutines.flow.update

class BarrageRoomObserver(private val store: BarrageStoreImpl) : TUIRoomObserver() {

    override fun onReceiveCustomMessage(customMessage: TUIRoomDefine.RoomCustomMessage) {
        if (customMessage.roomId != store.liveId) return

        // Custom messages carry businessId and data instead of text content.
        store.appendMessage(
            Barrage(
                liveID = customMessage.roomId,
                sender = UserInfoConverter.toLiveUserInfo(customMessage.sender),
                sequence = customMessage.sequence,
                timestampInSecond = customMessage.timestampInSecond,
                messageType = BarrageType.CUSTOM,
                businessID = customMessage.businessId,
                extensionData = customMessage.data,
            )
        )
    }

    override fun onReceiveTextMessage(textMessage: TUIRoomDefine.RoomTextMessage) {
        if (textMessage.roomId != store.liveId) return

        store.appendMessage(
            Barrage(
                liveID = textMessage.roomId,
                sender = UserInfoConverter.toLiveUserInfo(textMessage.sender),
                sequence = textMessage.sequence,
                timestampInSecond = textMessage.timestampInSecond,
                textContent = textMessage.textContent,
                extInfo = textMessage.extensionInfo,
                messageType = BarrageType.TEXT
            )
        )
    }

    override fun onSendMessageForAllUserDisableChanged(roomID: String, isDisable: Boolean) {
        if (roomID != store.liveId) return
        // Inverted: isDisable true sets allowSendFlow to false, and false re-enables sending.
        store.allowSendFlow.update { !isDisable }
    }

}
