/*
 * Turns connection-manager events into updates on a shared CoHostStoreImpl, then logs each event
 * and notifies the store's listeners. User-list changes set the connection status and the
 * connected-host list and announce each join and leave. Request events either set or clear the
 * pending request, or remove seats whose liveID matches the other host's room. Each handler writes
 * the store's flows before notifying, so listeners that read the flows see the updated values.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class CoHostConnectionListener(private val store: CoHostStoreImpl) : TUILiveConnectionManager.Observer() {

    override fun onConnectionUserListChanged(
        userList: List<TUILiveConnectionManager.ConnectionUser?>?,
        joined: List<TUILiveConnectionManager.ConnectionUser?>?,
        left: List<TUILiveConnectionManager.ConnectionUser?>?
    ) {
        // Self counts as connected only if a non-null entry matches the current user's ID; a null
        // userList yields false, so the status becomes DISCONNECTED.
        val isInConnection = userList?.any { it != null && it.userId == TUIRoomEngine.getSelfInfo().userId } == true
        store.statusFlow.value = if (isInConnection) CoHostStatus.CONNECTED else CoHostStatus.DISCONNECTED

        // Null entries are dropped, and a null list sets the hosts to empty rather than keeping
        // the old value.
        store.connectedHostsFlow.value = userList?.filterNotNull()?.map {
            CoHostUserMapper.toCoHostUser(it)
        } ?: emptyList()

        // One notification per non-null user, in list order; all joins are announced before any
        // leaves.
        joined?.filterNotNull()?.forEach { user ->
            BarrageLogHelper.log(
                0,
                store.logger,
                "Listener: onCoHostUserJoined called",
                "message",
                "Listener: onCoHostUserJoined called"
            )
            store.listeners.notify(CoHostUserJoinedLambda(user))
        }
        left?.filterNotNull()?.forEach { user ->
            BarrageLogHelper.log(
                0,
                store.logger,
                "Listener: onCoHostUserLeft called",
                "message",
                "Listener: onCoHostUserLeft called"
            )
            store.listeners.notify(CoHostUserLeftLambda(user))
        }
    }

    override fun onConnectionRequestReceived(
        inviter: TUILiveConnectionManager.ConnectionUser,
        inviteeList: List<TUILiveConnectionManager.ConnectionUser?>,
        extensionInfo: String
    ) {
        // Only the latest inviter is held, so a second request overwrites the first.
        store.pendingRequestFlow.value = CoHostUserMapper.toCoHostUser(inviter)

        BarrageLogHelper.log(
            0,
            store.logger,
            "Listener: onCoHostRequestReceived called",
            "message",
            "Listener: onCoHostRequestReceived called"
        )
        store.listeners.notify(CoHostRequestReceivedNotifier(inviter, extensionInfo))
    }

    override fun onConnectionRequestCancelled(
        inviter: TUILiveConnectionManager.ConnectionUser?
    ) {
        // The pending request is cleared even when the inviter is null.
        store.pendingRequestFlow.value = null

        // The current user, tagged with the store's liveId, is handed to listeners along with the
        // inviter.
        val selfInfo = TUIRoomEngine.getSelfInfo()
        val currentHostUser = SeatUserInfo(
            userID = selfInfo.userId,
            userName = selfInfo.userName,
            avatarURL = selfInfo.avatarUrl,
            liveID = store.liveId
        )

        // Listeners hear about the cancellation only when an inviter is given.
        if(inviter != null) {
            BarrageLogHelper.log(
                0,
                store.logger,
                "Listener: onCoHostRequestCancelled called",
                "message",
                "Listener: onCoHostRequestCancelled called"
            )
            store.listeners.notify(CoHostRequestCancelledNotifier(inviter, currentHostUser))
        }
    }

    override fun onConnectionRequestTimeout(
        inviter: TUILiveConnectionManager.ConnectionUser,
        invitee: TUILiveConnectionManager.ConnectionUser
    ) {
        // If this store's live sent the request, the invitee's seats are removed; otherwise only
        // the pending request is cleared. Example: with liveId "A", inviter room "A" and invitee
        // room "B", seats with liveID "B" are dropped.
        if (inviter.roomId == store.liveId) {
            store.seatsFlow.value = store.seatsFlow.value.filterNot { it.liveID == invitee.roomId }
        } else {
            store.pendingRequestFlow.value = null
        }

        BarrageLogHelper.log(
            0,
            store.logger,
            "Listener: onCoHostRequestTimeout called",
            "message",
            "Listener: onCoHostRequestTimeout called"
        )
        store.listeners.notify(CoHostRequestTimeoutNotifier(inviter, invitee))
    }

    override fun onConnectionRequestAccept(
        invitee: TUILiveConnectionManager.ConnectionUser
    ) {
        // Seats belonging to the accepting host's room are removed from the store's seat list.
        store.seatsFlow.value = store.seatsFlow.value.filterNot { it.liveID == invitee.roomId }

        BarrageLogHelper.log(
            0,
            store.logger,
            "Listener: onCoHostRequestAccepted called",
            "message",
            "Listener: onCoHostRequestAccepted called"
        )
        store.listeners.notify(CoHostRequestAcceptedNotifier(invitee))
    }

    override fun onConnectionRequestReject(
        invitee: TUILiveConnectionManager.ConnectionUser
    ) {
        store.seatsFlow.value = store.seatsFlow.value.filterNot { it.liveID == invitee.roomId }

        BarrageLogHelper.log(
            0,
            store.logger,
            "Listener: onCoHostRequestRejected called",
            "message",
            "Listener: onCoHostRequestRejected called"
        )
        store.listeners.notify(CoHostRequestRejectedNotifier(invitee))
    }
}
