/*
 * Ends a guest's seat application. Every outcome logs, clears the store's pending request and
 * completes the caller. Accept, reject and timeout also notify guestListeners.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/**
 * The end of a seat application. As with takeSeat, every answer completes with onSuccess and only
 * an error fails; the guest listeners learn which answer it was.
 */
internal class ApplyForSeatCallback(
    private val store: CoGuestStoreImpl,
    private val completion: CompletionHandler?
) : TUIRoomDefine.RequestCallback {

    override fun onAccepted(requestId: String, userId: String) {
        store.logger.info("Response: applyForSeat onAccepted with userID=$userId")
        // Cleared on every outcome, errors included, so no path leaves the request pending.
        store.pendingApplyRequest = null
        store.guestListeners.notify { it.onGuestApplicationResponded(true, LiveUserInfo(userID = userId)) }
        completion?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        store.logger.info("Response: applyForSeat onRejected with userID=$userId, message=$message")
        store.pendingApplyRequest = null
        store.guestListeners.notify { it.onGuestApplicationResponded(false, LiveUserInfo(userID = userId)) }
        // A rejection still completes with onSuccess. Listeners can tell it apart only by the
        // false flag passed to them.
        completion?.onSuccess()
    }

    override fun onCancelled(requestId: String, userId: String) {
        store.logger.info("Response: applyForSeat onCancelled with userID=$userId")
        store.pendingApplyRequest = null
        // Cancellation notifies no guest listener; only the caller hears onSuccess.
        completion?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        store.logger.info("Response: applyForSeat onTimeout with userID=$userId")
        store.pendingApplyRequest = null
        // A timeout reports no user to listeners, unlike accept and reject.
        store.guestListeners.notify { it.onGuestApplicationNoResponse() }
        completion?.onSuccess()
    }

    override fun onError(requestId: String?, userId: String?, error: TUICommonDefine.Error, message: String) {
        store.logger.info("Response: applyForSeat onError with code=${error.value}, message=$message")
        store.pendingApplyRequest = null
        // The only failure path: the engine's error value and message go to onFailure.
        completion?.onFailure(error.value, message)
    }
}
