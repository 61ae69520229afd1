/*
 * Reports a text message send result from the room engine to the optional handler. Failures log
 * the engine code and message and go to onFailure. Success is logged and reaches onSuccess without
 * the returned message.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class BarrageTextMessageCallback(
    private val store: BarrageStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.SendTextMessageCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: sendTextMessage failed code=${error.value}, message=$message")
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(message: TUIRoomDefine.RoomTextMessage?) {
        BarrageLogHelper.log(
            logLevel = 0,
            logger = store.logger,
            value = "Response: sendTextMessage success",
            valueName = "message",
            log = "Response: sendTextMessage success",
        )
        handler?.onSuccess()
    }
}
