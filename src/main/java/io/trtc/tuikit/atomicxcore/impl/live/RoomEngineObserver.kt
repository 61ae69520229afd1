/*
 * Turns room-engine events into co-guest store state and listener calls. Seat lists go to
 * updateSeatList. Take-seat requests fill applicationRequests and applicantList and reach
 * hostListeners. An invitation is held in receivedInvitation and reaches guestListeners. Cancels
 * are matched by requestId against what is held. Audio events keep mutedUserIds current.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

/**
 * Engine events for the co-guest store: seats, seat applications and invitations, and kicks.
 */
internal class RoomEngineObserver(private val store: CoGuestStoreImpl) : TUIRoomObserver() {

    override fun onSeatListChanged(
        seatList: List<TUIRoomDefine.SeatInfo>,
        seatedList: List<TUIRoomDefine.SeatInfo>,
        leftList: List<TUIRoomDefine.SeatInfo>
    ) {
        // The same path as the first fetch in GetSeatListCallback, so every seat list is handled
        // alike.
        store.updateSeatList(seatList)
    }

    override fun onRequestReceived(request: TUIRoomDefine.Request) {
        val user = UserInfoConverter.toLiveUserInfo(request)
        when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TAKE_SEAT -> {
                store.logger.info("Listener: onGuestApplicationReceived with userID=${request.userId}")
                // Keyed by userId, so a second request from the same user replaces the first.
                store.applicationRequests[request.userId] = request
                // The user is dropped, then added at the end. Example: [A, B] and A applies again
                // gives [B, A], with no duplicate.
                store.applicantList.value = store.applicantList.value.filterNot { it.userID == user.userID } + user
                store.hostListeners.notify { it.onGuestApplicationReceived(user) }
            }
            TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT -> {
                store.logger.info("Listener: onHostInvitationReceived with userID=${request.userId}")
                // Only one invitation is held; a new one replaces any earlier one without a cancel
                // notice.
                store.receivedInvitation = request
                store.guestListeners.notify { it.onHostInvitationReceived(user) }
            }
            else -> Unit
        }
    }

    override fun onRequestCancelled(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) {
        // Matching by requestId means a cancel for an older request of the same user is ignored.
        // Applications are checked before the held invitation.
        if (store.applicationRequests[request.userId]?.requestId == request.requestId) {
            store.removeApplicant(request.userId)
            store.hostListeners.notify(GuestApplicationCancelledNotifier(request, store))
        } else if (store.receivedInvitation?.requestId == request.requestId) {
            // Cleared before guest listeners run, so they already see no held invitation.
            store.receivedInvitation = null
            store.guestListeners.notify(HostInvitationCancelledNotifier(request, store))
        }
    }

    override fun onKickedOffSeat(seatIndex: Int, operateUser: TUIRoomDefine.UserInfo) {
        store.guestListeners.notify(KickedOffSeatNotifier(store, seatIndex, operateUser))
    }

    override fun onUserAudioStateChanged(userId: String, hasAudio: Boolean, reason: TUIRoomDefine.ChangeReason) {
        // A user is muted only after an audio-off event; users with no event yet are not in the
        // set.
        if (hasAudio) {
            store.mutedUserIds.remove(userId)
        } else {
            store.mutedUserIds.add(userId)
        }
    }
}
