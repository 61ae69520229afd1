/*
 * Keeps the co-guest state of one live room (occupied seats, pending invitees and pending
 * applicants) in state flows, exposed through coGuestState, and passes host and guest actions on
 * to the shared room engine. The expected order is beforeEnterRoom, then afterEnterRoom, then
 * leaveRoom: the first attaches the engine observer, the second stores the room info and loads
 * seats, and the last drops every listener and detaches the observer. Engine requests are kept by
 * user ID, or as a single pending value, so later cancel, accept and reject calls can find their
 * requestId. If no stored request is found, those calls fail at once with FAILED and never reach
 * the engine. The internal helpers keep each request map and its matching flow in step, so a
 * removed user disappears from both.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoGuestState
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.Logger
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One instance serves one liveID, and updateSeatList drops any seat whose roomId differs from it.
 */
class CoGuestStoreImpl(private val liveID: String) : CoGuestStore(), LiveRoomLifecycle {

    /**
     * Stays null until afterEnterRoom runs, so until then isSelfLiveOwner returns false and no
     * seat is marked as the owner's.
     */
    private var liveInfo: LiveInfo? = null
    private val roomEngine = TUIRoomEngine.sharedInstance()
    private val seatList = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    internal val inviteeList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    internal val applicantList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    internal val logger = Logger("CoGuestStoreImpl")
    /**
     * Holds the request returned by the most recent applyForSeat, and a later call overwrites it;
     * cancelApplication fails while it is null.
     */
    internal var pendingApplyRequest: TUIRoomDefine.Request? = null
    /**
     * Keyed by applicant user ID; responseApplication reads from it and removeApplicant deletes
     * from it.
     */
    internal val applicationRequests = mutableMapOf<String, TUIRoomDefine.Request>()
    /**
     * Keyed by the userId of the engine's request; cancelInvitation looks requests up here by
     * invitee ID.
     */
    internal val invitationRequests = mutableMapOf<String, TUIRoomDefine.Request>()
    /**
     * The one invitation this user can answer; responseInvitation fails while it is null.
     */
    internal var receivedInvitation: TUIRoomDefine.Request? = null
    internal val hostListeners = ListenerRegistry<HostListener>()
    internal val guestListeners = ListenerRegistry<GuestListener>()
    private val roomEngineObserver = RoomEngineObserver(this)
    /**
     * Read by updateSeatList to set each seat user's muted flag.
     */
    internal val mutedUserIds = mutableSetOf<String>()

    /**
     * Wraps the same flows this store writes, so readers of coGuestState see every update made to
     * them.
     */
    override val coGuestState = CoGuestState(
        seatList,
        inviteeList,
        applicantList,
        MutableStateFlow(emptyList())
    )

    /**
     * liveInfo is set before the engine calls, so the owner check and the seat-list owner flag
     * both use the new owner. The pending application list is fetched only when the current user
     * owns the room.
     */
    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=$liveInfo")
        this.liveInfo = liveInfo
        roomEngine.getSeatList(GetSeatListCallback(this))
        if (isSelfLiveOwner()) {
            roomEngine.getSeatApplicationList(GetSeatApplicationListCallback(this))
        }
    }

    /**
     * Accept and reject share responseApplication, which fails without an engine call if no
     * request is stored for userID.
     */
    override fun acceptApplication(userID: String, completion: CompletionHandler?) {
        logger.log(0, "API: acceptApplication called with userID=$userID")
        responseApplication(userID, true, completion)
    }

    override fun acceptInvitation(inviterID: String, completion: CompletionHandler?) {
        logger.log(0, "API: acceptInvitation called with inviterID=$inviterID")
        responseInvitation(true, completion)
    }

    override fun addGuestListener(listener: GuestListener) {
        logger.log(0, "API: addGuestListener called with listener=$listener")
        guestListeners.add(listener)
    }

    override fun addHostListener(listener: HostListener) {
        logger.log(0, "API: addHostListener called with listener=$listener")
        hostListeners.add(listener)
    }

    /**
     * takeSeat returns the request straight away and keeps it for cancelApplication; the outcome
     * arrives later through ApplyForSeatCallback.
     */
    override fun applyForSeat(seatIndex: Int, timeout: Int, extraInfo: String?, completion: CompletionHandler?) {
        logger.log(0,
            "API: applyForSeat called with seatIndex=$seatIndex, timeout=$timeout, extraInfo=$extraInfo")
        pendingApplyRequest = roomEngine.takeSeat(
            seatIndex,
            timeout,
            ApplyForSeatCallback(this, completion)
        )
    }

    /**
     * Attaches the observer before room entry, and leaveRoom detaches it.
     */
    override fun beforeEnterRoom(liveID: String) {
        logger.log(0, "API: beforeEnterRoom called with liveID=$liveID")
        roomEngine.addObserver(roomEngineObserver)
    }

    /**
     * Fails synchronously with FAILED when applyForSeat has not stored a request.
     */
    override fun cancelApplication(completion: CompletionHandler?) {
        logger.log(0, "API: cancelApplication called")
        val request = pendingApplyRequest
        if (request == null) {
            val error = TUICommonDefine.Error.FAILED
            logger.log(0,
                "Response: cancelApplication onFailure with code=${error.value}, message=No application is requesting")
            completion?.onFailure(error.value, "No application is requesting")
            return
        }
        roomEngine.cancelRequest(
            request.requestId,
            CompletionAdapter(completion, CancelApplicationCallback(this))
        )
    }

    /**
     * Looks the invitation up by inviteeID; if none is stored, the call fails with no engine call.
     */
    override fun cancelInvitation(inviteeID: String, completion: CompletionHandler?) {
        logger.log(0, "API: cancelInvitation called with inviteeID=$inviteeID")
        val request = invitationRequests[inviteeID]
        if (request == null) {
            logger.log(1, "No invitation is requesting")
            val error = TUICommonDefine.Error.FAILED
            logger.log(0,
                "Response: cancelInvitation onFailure with code=${error.value}, message=No invitation is requesting")
            completion?.onFailure(error.value, "No invitation is requesting")
            return
        }
        roomEngine.cancelRequest(
            request.requestId,
            CompletionAdapter(completion, CancelInvitationCallback(this, inviteeID))
        )
    }

    /**
     * Only asks the engine to leave the seat; the local seat list is not changed here.
     */
    override fun disconnect(completion: CompletionHandler?) {
        logger.log(0, "API: disconnect called")
        roomEngine.leaveSeat(CompletionAdapter(completion))
    }

    override fun inviteToSeat(
        inviteeID: String,
        seatIndex: Int,
        timeout: Int,
        extraInfo: String?,
        completion: CompletionHandler?
    ) {
        logger.log(0,
            "API: inviteToSeat called with inviteeID=$inviteeID, seatIndex=$seatIndex, timeout=$timeout, extraInfo=$extraInfo")
        val request = roomEngine.takeUserOnSeatByAdmin(
            seatIndex,
            inviteeID,
            timeout,
            InviteToSeatCallback(this, completion)
        )!!
        // The invitee row and the map entry are added as soon as the engine returns the request,
        // before the callback reports whether the invite worked.
        inviteeList.value = inviteeList.value + UserInfoConverter.toLiveUserInfo(request)
        invitationRequests[request.userId] = request
    }

    override fun rejectApplication(userID: String, completion: CompletionHandler?) {
        logger.log(0, "API: rejectApplication called with userID=$userID")
        responseApplication(userID, false, completion)
    }

    override fun rejectInvitation(inviterID: String, completion: CompletionHandler?) {
        logger.log(0, "API: rejectInvitation called with inviterID=$inviterID")
        responseInvitation(false, completion)
    }

    override fun removeGuestListener(listener: GuestListener) {
        logger.log(0, "API: removeGuestListener called with listener=$listener")
        guestListeners.remove(listener)
    }

    override fun removeHostListener(listener: HostListener) {
        logger.log(0, "API: removeHostListener called with listener=$listener")
        hostListeners.remove(listener)
    }

    /**
     * Clears both listener sets and detaches the observer; the flows and request maps keep their
     * current values.
     */
    override fun leaveRoom(liveID: String) {
        logger.log(0, "API: leaveRoom called with liveID=$liveID")
        hostListeners.listeners.removeAll { true }
        guestListeners.listeners.removeAll { true }
        roomEngine.removeObserver(roomEngineObserver)
    }

    /**
     * agree chooses accept or reject; the request found for userID is handed to
     * ResponseApplicationCallback together with agree.
     */
    private fun responseApplication(userID: String, agree: Boolean, completion: CompletionHandler?) {
        val request = applicationRequests[userID]
        if (request == null) {
            val error = TUICommonDefine.Error.FAILED
            logger.log(0,
                "Response: responseApplication onFailure with code=${error.value}, message=Not receiving requests")
            completion?.onFailure(error.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(
            request.requestId,
            agree,
            CompletionAdapter(completion, ResponseApplicationCallback(this, agree, request))
        )
    }

    /**
     * Answers receivedInvitation with agree; if nothing has been received, it fails with FAILED.
     */
    private fun responseInvitation(agree: Boolean, completion: CompletionHandler?) {
        val request = receivedInvitation
        if (request == null) {
            logger.log(1, "Not receiving requests")
            val error = TUICommonDefine.Error.FAILED
            logger.log(0,
                "Response: responseInvitation onFailure with code=${error.value}, message=Not receiving requests")
            completion?.onFailure(error.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(
            request.requestId,
            agree,
            CompletionAdapter(completion, ResponseInvitationCallback(this, agree))
        )
    }

    /**
     * A null or empty owner ID gives false, which is always the case before afterEnterRoom stores
     * liveInfo.
     */
    private fun isSelfLiveOwner(): Boolean {
        val ownerId = liveInfo?.liveOwner?.userID
        if (ownerId.isNullOrEmpty()) return false
        val selfId = TUIRoomEngine.getSelfInfo().userId
        return selfId == ownerId
    }

    /**
     * Keeps only occupied seats that belong to this room. For example, of three seats where one
     * has an empty userId and one has another roomId, only one SeatUserInfo remains.
     */
    internal fun updateSeatList(list: List<TUIRoomDefine.SeatInfo>) {
        val owner = liveInfo?.liveOwner?.userID
        seatList.value = list
            .filter { !it.userId.isNullOrEmpty() && it.roomId == liveID }
            .map { seat ->
                val userId = seat.userId ?: ""
                // The muted flag comes from mutedUserIds, and the owner flag is true only when the
                // seat's userId equals the stored owner's ID.
                val isMuted = mutedUserIds.contains(userId)
                createSeatUserInfo(seat, isMuted = isMuted, owner == seat.userId)
            }
    }

    /**
     * Removes the request and the list row together, so a later cancelInvitation for this user
     * fails and the list no longer shows them.
     */
    internal fun removeInvitee(userId: String) {
        invitationRequests.remove(userId)
        inviteeList.value = inviteeList.value.filterNot { it.userID == userId }
    }

    internal fun removeApplicant(userId: String) {
        applicationRequests.remove(userId)
        applicantList.value = applicantList.value.filterNot { it.userID == userId }
    }
}
