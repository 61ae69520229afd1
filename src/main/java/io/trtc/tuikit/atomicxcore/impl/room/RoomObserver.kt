/*
 * Applies engine room events to the store's current room and, when a room is dismissed, also to
 * the room manager and the room list listeners. Property changes are applied only when the event's
 * room ID equals the current room's ID; events for other rooms are dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import kotlinx.coroutines.flow.update

internal class RoomObserver(private val store: RoomListStoreImpl) : TUIRoomObserver() {

    /**
     * This runs for any dismissed room: the room manager drops it and listeners are told about it.
     * The current room is reset to an empty RoomInfo only if it is the dismissed one.
     */
    override fun onRoomDismissed(roomId: String, reason: TUIRoomDefine.RoomDismissedReason) {
        RoomManager.shared().removeRoom(roomId)
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.value = RoomInfo()
        }
        store.roomListListeners.notify(RoomEndedNotify(roomId, reason))
    }

    override fun onRoomNameChanged(roomId: String, roomName: String) {
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { it.copy(roomName = roomName) }
        }
    }

    override fun onAllUserCameraDisableChanged(roomId: String, isDisable: Boolean) {
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { it.copy(isCameraDisabledForAllUser = isDisable) }
        }
    }

    override fun onAllUserMicrophoneDisableChanged(roomId: String, isDisable: Boolean) {
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { it.copy(isMicrophoneDisabledForAllUser = isDisable) }
        }
    }

    override fun onScreenShareForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { it.copy(isScreenShareDisabledForAllUser = isDisable) }
        }
    }

    override fun onSendMessageForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { it.copy(isMessageDisabledForAllUser = isDisable) }
        }
    }

    override fun onUserInfoChanged(userInfo: TUIRoomDefine.UserInfo, modifyFlag: MutableList<TUIRoomDefine.UserInfoModifyFlag>) {
        // The owner role moved: the current room and the stores of its participants take the new owner.
        val current = store.currentRoomFlow.value
        // Acts only when the role flag is among the changes, the new role is owner and the current
        // room ID is non-empty; the event is not checked against a specific room.
        if (modifyFlag.contains(TUIRoomDefine.UserInfoModifyFlag.USER_ROLE) && userInfo.userRole == TUIRoomDefine.Role.ROOM_OWNER
            && current.roomID.isNotEmpty()) {
            store.currentRoomFlow.value = current.copy(roomOwner = userInfo.toRoomUser())
            // Reads the flow after the assignment above, so the room manager receives the room
            // with its new owner.
            RoomManager.shared().populateRoomOwner(store.currentRoomFlow.value)
        }
    }
}
