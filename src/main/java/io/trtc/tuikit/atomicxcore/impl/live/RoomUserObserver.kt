/*
 * Applies room user callbacks for the store's own live room to LiveAudienceStoreImpl. It keeps the
 * audience count and audience list current and forwards enter, leave and message-disable changes
 * to the listener registry. Every handler first drops callbacks whose room ID differs from
 * store.liveID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

internal class RoomUserObserver(private val store: LiveAudienceStoreImpl) : TUIRoomObserver() {
    /**
     * Only the count state changes; no event is sent. A count of 0 stays 0 instead of becoming -1,
     * while 5 users gives an audience of 4.
     */
    override fun onRoomUserCountChanged(roomId: String, userCount: Int) {
        if (roomId != store.liveID) {
            return
        }
        // The room owner is not counted as audience.
        store.audienceCount.value = if (userCount == 0) 0 else userCount - 1
    }

    override fun onRemoteUserEnterRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        // Owner entries are ignored entirely: no list change, no log and no event.
        if (roomId != store.liveID || userInfo.userRole == TUIRoomDefine.Role.ROOM_OWNER) {
            return
        }
        val currentList = store.audienceList.value
        // A repeated enter callback for the same user ID adds no second entry, but the event below
        // is still sent.
        if (currentList.none { item -> item.userID == userInfo.userId }) {
            val newList = currentList.toMutableList().apply {
                add(UserInfoConverter.toLiveUserInfo(userInfo))
            }

            store.audienceList.value = newList
        }
        store.logger.log(0, "Listener: onRemoteUserEnterRoom called")
        store.listenerRegistry.notify(
            RemoteUserEnteredEvent(
                userInfo = userInfo
            )
        )
    }

    override fun onRemoteUserLeaveRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        if (roomId != store.liveID) {
            return
        }

        // There is no owner check here. Removing by user ID leaves the list unchanged if the user
        // was never listed, and the event fires either way.
        val newList = store.audienceList.value.toMutableList().apply {
            removeAll { item -> item.userID == userInfo.userId }
        }
        store.audienceList.value = newList
        store.logger.log(0, "Listener: onRemoteUserLeaveRoom called")
        store.listenerRegistry.notify(
            RemoteUserLeftEvent(
                userInfo = userInfo
            )
        )
    }

    /**
     * Only logs and forwards the change; the audience list is not modified.
     */
    override fun onSendMessageForUserDisableChanged(roomId: String, userId: String, isDisable: Boolean) {
        if (roomId != store.liveID) {
            return
        }
        store.logger.log(0, "Listener: onAudienceMessageDisabled roomId:$roomId, userID:$userId, isDisable:$isDisable")
        store.listenerRegistry.notify(
            SendMessageDisabledEvent(
                userId = userId,
                isDisable = isDisable
            )
        )
    }

}
