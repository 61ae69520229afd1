package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

/**
 * Like leaving: the ended room's stores go, and no room is current.
 */
internal class DestroyRoomCallback(
    private val store: RoomListStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.sendLog(2, "endRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess() {
        store.logger.sendLog(0, "endRoom onSuccess")
        RoomManager.instance.removeRoom(store.roomInfoFlow.value.roomID)
        store.roomInfoFlow.value = RoomInfo()
        handler?.onSuccess()
    }
}
