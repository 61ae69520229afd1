/*
 * Completes the first step of creating a room. On error it logs at level 2 and fails the handler
 * with the error's numeric value. On success it logs at level 0 and moves on to joinRoom with the
 * same room ID.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions

/**
 * Once the room is created, joins it with the options' password; the handler hears the join.
 */
internal class CreateRoomCallback(
    private val store: RoomListStoreImpl,
    private val roomID: String,
    private val options: RoomOptions,
    private val handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.sendLog(2, "createRoom onError: $error, $message")
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess() {
        store.logger.sendLog(0, "createRoom onSuccess")
        // The handler is passed on rather than called here, so a room that is created but cannot
        // be joined still reports failure.
        store.joinRoom(roomID, options.password, handler)
    }
}
