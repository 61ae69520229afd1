/*
 * Reports the outcome of a takeSeat request to an optional completion handler and logs each engine
 * callback with the user ID or the error. Accepted, cancelled, rejected and timed-out requests all
 * end in onSuccess. Only onError calls onFailure, with the engine error's numeric value as the
 * code.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class TakeSeatRequestCallback(
    private val store: LiveSeatStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {

    override fun onAccepted(requestID: String, userID: String) {
        store.logger.info("Response: takeSeat onAccepted with userID=$userID")
        completionHandler?.onSuccess()
    }

    override fun onCancelled(requestID: String, userID: String) {
        store.logger.info("Response: takeSeat onCancelled with userID=$userID")
        completionHandler?.onSuccess()
    }

    /**
     * Unlike the other callbacks, requestID and userID may be null here; neither one is used.
     */
    override fun onError(requestID: String?, userID: String?, error: TUICommonDefine.Error, message: String) {
        store.logger.info("Response: takeSeat onError with code=${error.value}, message=$message")
        completionHandler?.onFailure(error.value, message)
    }

    /**
     * The rejection message is logged but not passed on, so the handler sees the same onSuccess
     * here as for an accepted request.
     */
    override fun onRejected(requestID: String, userID: String, message: String) {
        store.logger.info("Response: takeSeat onRejected with userID=$userID, message=$message")
        completionHandler?.onSuccess()
    }

    override fun onTimeout(requestID: String, userID: String) {
        store.logger.info("Response: takeSeat onTimeout with userID=$userID")
        completionHandler?.onSuccess()
    }
}
