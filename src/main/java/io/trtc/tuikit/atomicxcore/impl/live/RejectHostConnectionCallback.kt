/*
 * Passes the result of a rejectHostConnection call to an optional CompletionHandler. Success is
 * logged through BarrageLogHelper and failure through the store's logger.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class RejectHostConnectionCallback(
    private val store: CoHostStoreImpl,
    private val callback: CompletionHandler?
) : TUIRoomDefine.ActionCallback {
    override fun onSuccess() {
        BarrageLogHelper.log(
            0,
            store.logger,
            "Response: rejectHostConnection success",
            "message",
            "Response: rejectHostConnection success"
        )
        callback?.onSuccess()
    }

    /**
     * A failure forwards the engine's error value and message unchanged; neither path touches the
     * store's flows.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.error("Response: rejectHostConnection failed code=${error.value}, message=$message")
        callback?.onFailure(error.value, message)
    }
}
