/*
 * Handles the engine's reply to leaving a room. A failure is logged and forwarded. A success
 * discards the room's participant stores, resets the current room to an empty RoomInfo and then
 * notifies the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

internal class RoomLeaveCallback(
    private val store: RoomListStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.sendLog(2, "leaveRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess() {
        store.logger.sendLog(0, "leaveRoom onSuccess")
        // The ID is read before the reset below, because the reset would lose it.
        val roomId = store.currentRoomFlow.value.roomID
        RoomManager.instance.removeRoom(roomId)
        store.currentRoomFlow.value = RoomInfo()
        handler?.onSuccess()
    }
}
