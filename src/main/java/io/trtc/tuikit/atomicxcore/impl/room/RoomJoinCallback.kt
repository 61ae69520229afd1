package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

class RoomJoinCallback(
    private val store: RoomListStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.GetRoomInfoCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.sendLog(2, "joinRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) {
        store.logger.sendLog(0, "joinRoom onSuccess")
        // Runs before the flow is replaced, so room owners are populated from the previous room
        // info, not from the one just joined.
        RoomManager.instance.populateRoomOwner(store.roomInfoFlow.value)
        store.roomInfoFlow.value = RoomModelConverter.toRoomInfo(
            status = RoomStatus.RUNNING,
            roomInfo = roomInfo
        )
        handler?.onSuccess()
    }
}
