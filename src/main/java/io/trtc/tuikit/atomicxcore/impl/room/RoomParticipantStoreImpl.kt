/*
 * Holds one room's participant state in mutable state flows and publishes read-only views of them
 * through a single RoomParticipantState. Admin actions go to the shared TUIRoomEngine, with each
 * caller handler wrapped in a CompletionAdapter, so results reach the caller asynchronously.
 * Device invitations and requests are tracked in a DeviceRequestManager that shares the two
 * pending-request flows with this class. A RoomEventObserver built on this store is attached to
 * the engine at construction and detached in destroy, which also cancels the main-thread coroutine
 * scope and empties the published lists. applyDeviceStatus is the shared path that keeps the
 * participant, camera and screen-share views consistent.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantState
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.room.log.TrtcLogSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

class RoomParticipantStoreImpl(roomID: String) : RoomParticipantStore(), ParticipantStoreContract {

    /**
     * One engine instance is shared process-wide, so anything added to it here, such as the
     * observer, must be removed again in destroy.
     */
    val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    val participantListFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    /**
     * Holds the last page cursor as text. It starts empty and is read back in getParticipantList
     * as a number.
     */
    val participantListCursorFlow = MutableStateFlow("")
    val cameraOnParticipantsFlow = MutableStateFlow<List<RoomParticipant>>(emptyList())
    val screenShareParticipantFlow = MutableStateFlow<RoomParticipant?>(null)
    /**
     * Kept private and published as pendingDeviceApplications. Outside code can read it only through
     * participantState.
     */
    private val pendingApplications = MutableStateFlow<List<DeviceRequestInfo>>(emptyList())
    /**
     * Kept private and published as pendingDeviceInvitations, read-only like the applications above.
     */
    private val pendingInvitations = MutableStateFlow<List<DeviceRequestInfo>>(emptyList())
    /**
     * Maps a user ID to a value per speaking user. It starts as an insertion-ordered map, but
     * destroy swaps in a plain empty map.
     */
    val speakingUsersFlow = MutableStateFlow<Map<String, Int>>(LinkedHashMap())
    val networkQualitiesFlow = MutableStateFlow<Map<String, NetworkInfo>>(LinkedHashMap())
    val selfParticipantFlow = MutableStateFlow(RoomParticipant())

    val logger = TrtcLogSender("RoomParticipantStoreImpl")
    /**
     * Runs on the main dispatcher. After destroy cancels it, later launches, such as the owner
     * name-card fetch, do not run.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    internal val roomOwner = RoomOwner()
    val listenerRegistry = ListenerRegistry<RoomParticipantListener>()
    val observer = RoomEventObserver(this)
    /**
     * Receives the same private flows that participantState publishes, so its updates show up
     * directly in pendingDeviceApplications and pendingDeviceInvitations.
     */
    internal val deviceRequestStore = DeviceRequestManager(pendingApplications, pendingInvitations)

    private val participantState = RoomParticipantState(
        participantList = participantListFlow.asStateFlow(),
        participantListCursor = participantListCursorFlow.asStateFlow(),
        participantListWithVideo = cameraOnParticipantsFlow.asStateFlow(),
        participantWithScreen = screenShareParticipantFlow.asStateFlow(),
        pendingDeviceApplications = pendingApplications.asStateFlow(),
        pendingDeviceInvitations = pendingInvitations.asStateFlow(),
        speakingUsers = speakingUsersFlow.asStateFlow(),
        networkQualities = networkQualitiesFlow.asStateFlow(),
        localParticipant = selfParticipantFlow.asStateFlow()
    )

    init {
        // Registration happens as soon as the store is constructed, so engine events can reach the
        // observer before any method here is called.
        roomEngine.addObserver(observer)
    }

    companion object {

        // Sets the device status on the participant and refreshes the lists that track it.
        fun applyDeviceStatus(store: RoomParticipantStoreImpl, userID: String?, mediaKind: MediaKind, isOn: Boolean) {
            val status = if (isOn) DeviceStatus.ON else DeviceStatus.OFF
            // A null or empty userID skips the lookup, so a new participant is always built. Its
            // userID becomes an empty string.
            val existing = if (userID?.isNotEmpty() == true) { store.participantListFlow.value.find { it.roomUser.userID == userID }
            } else null
            // For an unknown user, a blank participant carrying only the userID is created and
            // then merged into the participant list at the end.
            val updated = existing?.copy() ?: RoomParticipant().also { it.roomUser.userID = userID.orEmpty() }

            when (mediaKind) {
                MediaKind.MICROPHONE -> {
                    updated.microphoneStatus = status
                }
                MediaKind.CAMERA -> {
                    updated.cameraStatus = status
                    // Only camera changes touch the camera list. The participant is merged into it
                    // by user ID when the camera is ON and removed from it when OFF.
                    if (isOn) store.cameraOnParticipantsFlow.update(updated, ParticipantUserIdExtractor)
                    else store.cameraOnParticipantsFlow.update { list -> list.filter { it.roomUser.userID != updated.roomUser.userID } }
                }
                MediaKind.SCREEN_SHARE -> {
                    updated.screenShareStatus = status
                    // The screen-share flow takes this participant when sharing starts, and is
                    // cleared when the user who holds it stops.
                    store.screenShareParticipantFlow.update { held -> if (isOn) updated else held?.takeIf { it.roomUser.userID != updated.roomUser.userID } }
                }
            }
            // Runs for every media kind, after the kind-specific list is updated, using the same
            // user-ID merge as the camera list.
            store.participantListFlow.update(updated, ParticipantUserIdExtractor)
        }
    }

    override fun addRoomParticipantListener(listener: RoomParticipantListener) {
        listenerRegistry.add(listener)
    }

    override fun removeRoomParticipantListener(listener: RoomParticipantListener) {
        listenerRegistry.remove(listener)
    }

    override fun kickParticipant(userID: String, handler: CompletionHandler?) {
        // This call and the role and messaging calls below only forward to the engine. No local
        // state changes here; any resulting state comes back through engine events.
        roomEngine.kickRemoteUserOutOfRoom(userID, CompletionAdapter(handler))
    }

    override fun setAdmin(userID: String, handler: CompletionHandler?) {
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.MANAGER, CompletionAdapter(handler))
    }

    override fun revokeAdmin(userID: String, handler: CompletionHandler?) {
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.GENERAL_USER, CompletionAdapter(handler))
    }

    override fun transferOwner(userID: String, handler: CompletionHandler?) {
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.ROOM_OWNER, CompletionAdapter(handler))
    }

    override fun getParticipantList(cursor: String?, handler: ListResultCompletionHandler<RoomParticipant>?) {
        // The text cursor is parsed as a Long page sequence. Null or non-numeric text falls back
        // to 0, which is treated as the first page. For example, "25" gives 25 and "abc" gives 0.
        val seq = cursor?.toLongOrNull() ?: 0L
        // The callback gets the original cursor string and this store, so the result can be
        // matched to the page that was asked for.
        roomEngine.getUserList(seq, GetRoomUserListCallback(cursor, this, handler))
    }

    override fun updateParticipantMetaData(
        userID: String, metaData: HashMap<String, String>,
        handler: CompletionHandler?
    ) {
        roomEngine.setCustomInfoForUser(userID, metaData, CompletionAdapter(handler))
    }

    override fun updateParticipantNameCard(userID: String, nameCard: String, handler: CompletionHandler?) {
        roomEngine.changeUserNameCard(userID, nameCard, CompletionAdapter(handler))
    }

    override fun inviteToOpenDevice(userID: String, device: DeviceType, timeout: Int, handler: CompletionHandler?) {
        // The engine returns the request object at once, and the result arrives later through
        // DeviceInvitationCallback.
        val req = roomEngine.openRemoteDeviceByAdmin(
            userID, RoomModelConverter.toMediaDevice(device), timeout,
            DeviceInvitationCallback(this, device, handler, userID)
        )!!
        val store = deviceRequestStore
        // Invitations are stored per user, then per device. A new invitation for the same user and
        // device replaces the stored request in the map.
        val existing = store.invitationsByUser[userID] ?: UserDeviceRequests(userID, emptyMap())
        val deviceRequests = existing.deviceRequests.toMutableMap()
        deviceRequests[device] = req
        store.invitationsByUser[userID] = existing.copy(deviceRequests = deviceRequests)
        // The new request is appended to the published pending invitations as a DeviceRequestInfo.
        pendingInvitations.update { it + req.toDeviceRequestInfo() }
    }

    override fun cancelOpenDeviceInvitation(userID: String, device: DeviceType, handler: CompletionHandler?) {
        // With no stored invitation for this device and user, the engine is never called. The
        // handler gets FAILED and the message is logged.
        val invitation = deviceRequestStore.getInvitation(device, userID) ?: run {
            logger.sendLog(1, "No invitation is sent")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "No invitation is sent")
            return
        }
        // The adapter gets both the caller's handler and a DeviceInvitationCancelHandler for this
        // user and device.
        roomEngine.cancelRequest(
            invitation.requestId, CompletionAdapter(
                handler,
                DeviceInvitationCancelHandler(
                    this,
                    userID, device
                )
            )
        )
    }

    override fun acceptOpenDeviceInvitation(userID: String, device: DeviceType, handler: CompletionHandler?) {
        respondToDeviceInvitation(handler, device, userID, true)
    }

    override fun declineOpenDeviceInvitation(userID: String, device: DeviceType, handler: CompletionHandler?) {
        respondToDeviceInvitation(handler, device, userID, false)
    }

    /**
     * Shared by accept and decline, which differ only in the accept flag. It looks in
     * receivedInvitationsByUser, not in the invitations this store sent.
     */
    fun respondToDeviceInvitation(handler: CompletionHandler?, device: DeviceType, userID: String, accept: Boolean) {
        val request = deviceRequestStore.receivedInvitationsByUser[userID]?.deviceRequests?.get(device) ?: run {
            logger.sendLog(1, "Not receiving invitations")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving invitations")
            return
        }
        roomEngine.responseRemoteRequest(
            request.requestId, accept,
            CompletionAdapter(handler, DeviceInvitationResponseHandler(this, userID, device))
        )
    }

    override fun requestToOpenDevice(device: DeviceType, timeout: Int, handler: CompletionHandler?) {
        // The pending request is kept by device only, so a second request for the same device
        // replaces the first in ownRequestsByDevice.
        val req = roomEngine.applyToAdminToOpenLocalDevice(
            RoomModelConverter.toMediaDevice(device), timeout,
            RequestDeviceHandler(this, device, handler)
        )!!
        deviceRequestStore.ownRequestsByDevice[device] = req
    }

    override fun cancelOpenDeviceRequest(device: DeviceType, handler: CompletionHandler?) {
        // Cancelling needs the request ID stored by requestToOpenDevice. Without one, the handler
        // fails locally.
        val existing = deviceRequestStore.ownRequestsByDevice[device] ?: run {
            logger.sendLog(1, "No device application is requesting")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "No device application is requesting")
            return
        }
        roomEngine.cancelRequest(existing.requestId,
            CompletionAdapter(handler, DeviceRequestCancelHandler(this, device)))
    }

    override fun approveOpenDeviceRequest(device: DeviceType, userID: String, handler: CompletionHandler?) {
        respondToDeviceRequest(handler, device, userID, true)
    }

    override fun rejectOpenDeviceRequest(device: DeviceType, userID: String, handler: CompletionHandler?) {
        respondToDeviceRequest(handler, device, userID, false)
    }

    /**
     * Shared by approve and reject. The request must exist in applicationsByUser under the user
     * and then the device. Either missing level fails with the same message, and the engine is not
     * called.
     */
    fun respondToDeviceRequest(handler: CompletionHandler?, device: DeviceType, userID: String, accept: Boolean) {
        val userRequests = deviceRequestStore.applicationsByUser[userID] ?: run {
            logger.sendLog(1, "Not receiving requests")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }
        val request = userRequests.deviceRequests[device] ?: run {
            logger.sendLog(1, "Not receiving requests")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(
            request.requestId, accept,
            CompletionAdapter(handler, DeviceRequestResponseHandler(this, device, request))
        )
    }

    override fun closeParticipantDevice(userID: String, device: DeviceType, handler: CompletionHandler?) {
        roomEngine.closeRemoteDeviceByAdmin(
            userID, RoomModelConverter.toMediaDevice(
                device
            ), CompletionAdapter(handler)
        )
    }

    override fun disableAllDevices(device: DeviceType, disable: Boolean, handler: CompletionHandler?) {
        roomEngine.disableDeviceForAllUserByAdmin(
            RoomModelConverter.toMediaDevice(device),
            disable, CompletionAdapter(handler)
        )
    }

    override fun muteParticipantMessage(userID: String, muted: Boolean, handler: CompletionHandler?) {
        roomEngine.disableSendingMessageByAdmin(
            userID,
            muted, CompletionAdapter(handler)
        )
    }

    override fun disableAllMessages(disable: Boolean, handler: CompletionHandler?) {
        roomEngine.disableSendingMessageForAllUser(disable, CompletionAdapter(handler))
    }

    override fun getRoomParticipantState(): RoomParticipantState {
        return participantState
    }

    // Takes the room's owner as the operator of events, then fetches the owner's name card.
    override fun updateRoomOwner(roomInfo: RoomInfo) {
        roomOwner.roomUser.apply {
            userID = roomInfo.roomOwner.userID
            userName = roomInfo.roomOwner.userName
            avatarURL = roomInfo.roomOwner.avatarURL
        }
        // The coroutine runs on the store's main-thread scope. It gets the owner as given in
        // roomInfo, not the copy written into roomOwner above.
        scope.launch { FetchOwnerNameCardCoroutine(this@RoomParticipantStoreImpl, roomInfo.roomOwner).fetch() }
    }

    // The room was left: stop following its events and drop its state.
    override fun destroy(roomID: String) {
        roomEngine.removeObserver(observer)
        // Cancelling here stops any owner name-card fetch still in flight.
        scope.cancel()
        participantListFlow.value = emptyList()
        cameraOnParticipantsFlow.value = emptyList()
        screenShareParticipantFlow.value = null
        pendingApplications.value = emptyList()
        pendingInvitations.value = emptyList()
        speakingUsersFlow.value = emptyMap()
        networkQualitiesFlow.value = emptyMap()
    }
}
