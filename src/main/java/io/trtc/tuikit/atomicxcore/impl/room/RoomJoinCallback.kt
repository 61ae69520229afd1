/*
 * Handles the engine's reply to a join request. A failure is logged and forwarded to the optional
 * handler. A success converts the engine room into a RUNNING RoomInfo, pushes owner data into that
 * room's participant stores, publishes it as the current room and then notifies the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

internal class RoomJoinCallback(
    private val store: RoomListStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.GetRoomInfoCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.sendLog(2, "joinRoom onError: $error, $message")
        // When the handler is null, the failure is only logged.
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) {
        store.logger.sendLog(0, "joinRoom onSuccess")
        val joinedRoom = RoomModelConverter.toRoomInfo(
            roomStatus = RoomStatus.RUNNING,
            roomInfo = roomInfo
        )
        RoomManager.instance.populateRoomOwner(joinedRoom)
        store.currentRoomFlow.value = joinedRoom
        handler?.onSuccess()
    }
}
