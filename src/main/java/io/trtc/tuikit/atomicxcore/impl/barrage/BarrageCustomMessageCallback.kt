/*
 * Reports the result of a custom message send from the room engine to the optional caller handler.
 * On error it logs the engine code and message, then passes both to onFailure. On success it logs
 * and calls onSuccess without the returned message.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class BarrageCustomMessageCallback(
    private val store: BarrageStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.SendCustomMessageCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: sendCustomMessage failed code=${error.value}, message=$message")
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(message: TUIRoomDefine.RoomCustomMessage?) {
        BarrageLogHelper.log(
            logLevel = 0,
            logger = store.logger,
            value = "Response: sendCustomMessage success",
            valueName = "message",
            log = "Response: sendCustomMessage success",
        )
        handler?.onSuccess()
    }
}
