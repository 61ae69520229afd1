/*
 * Routes every outcome of one seat invitation sent by the host into the co-guest store. Each
 * outcome removes the invitee through removeInvitee first. The listeners are then told, and the
 * caller's optional CompletionHandler runs last. Accept, reject and timeout each reach
 * hostListeners, a cancel reaches none, and an error removes the invitee only when the engine
 * names one.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/**
 * The end of a seat invitation: the invitee leaves the invitee list and the host listeners learn
 * the answer. Every answer completes with onSuccess; only an error fails.
 */
internal class InviteToSeatCallback(
    private val store: CoGuestStoreImpl,
    private val completion: CompletionHandler?
) : TUIRoomDefine.RequestCallback {

    override fun onAccepted(requestId: String, userId: String) {
        store.logger.info("Response: inviteToSeat onAccepted with userID=$userId")
        // The invitee is removed before listeners run, so a listener that reads the invitee list
        // no longer finds this user.
        store.removeInvitee(userId)
        // The LiveUserInfo carries only the user ID; its other fields keep their defaults.
        store.hostListeners.notify { it.onHostInvitationResponded(true, LiveUserInfo(userID = userId)) }
        completion?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        store.logger.info("Response: inviteToSeat onRejected with userID=$userId, message=$message")
        store.removeInvitee(userId)
        store.hostListeners.notify { it.onHostInvitationResponded(false, LiveUserInfo(userID = userId)) }
        completion?.onSuccess()
    }

    /**
     * No listener is told about a cancel, only the caller's completion.
     */
    override fun onCancelled(requestId: String, userId: String) {
        store.logger.info("Response: inviteToSeat onCancelled with userID=$userId")
        store.removeInvitee(userId)
        completion?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        store.logger.info("Response: inviteToSeat onTimeout with userID=$userId")
        store.removeInvitee(userId)
        // A timeout has its own listener call instead of a responded(false) answer.
        store.hostListeners.notify { it.onHostInvitationNoResponse(LiveUserInfo(userID = userId)) }
        completion?.onSuccess()
    }

    override fun onError(requestId: String?, userId: String?, error: TUICommonDefine.Error, message: String) {
        store.logger.info("Response: inviteToSeat onError with code=${error.value}, message=$message")
        // The engine may give a null userId, and then the invitee list stays unchanged.
        userId?.let { store.removeInvitee(it) }
        completion?.onFailure(error.value, message)
    }
}
