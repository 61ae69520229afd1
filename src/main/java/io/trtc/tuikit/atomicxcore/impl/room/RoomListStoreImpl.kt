/*
 * Singleton store that turns the app-facing room list API into calls on the room engine and its
 * conference-list and invitation extensions. Each public method maps its arguments to engine types
 * and passes the engine a callback object that wraps the caller's handler; updateRoomInfo checks
 * its flags here first. Three MutableStateFlows hold the scheduled rooms, their paging cursor and
 * the current room; roomListState exposes them read-only and reset clears them. Three observers,
 * each given this store, are registered with the engine at construction, and RoomListListener
 * instances are kept in roomListListeners.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener
import io.trtc.tuikit.atomicxcore.api.room.RoomListState
import io.trtc.tuikit.atomicxcore.api.room.RoomListStore
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.live.LiveRoomLifecycle
import io.trtc.tuikit.atomicxcore.impl.room.log.TrtcLogSender

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The constructor can only be called inside the module; the companion keeps one shared instance,
 * and building it also registers the engine observers.
 */
internal class RoomListStoreImpl : RoomListStore() {

    companion object {
        /**
         * lazy defers construction, and with it the extension lookups and observer registration,
         * until instance is first read; in its default mode only one thread builds the value.
         */
        private val instanceLazy  = lazy { RoomListStoreImpl() }
        internal val instance: RoomListStoreImpl by instanceLazy
    }

    /**
     * Merge two lists, deduplicating by userID (first list takes priority).
     */
    internal fun mergeUniqueUsers(
        existingUsers: List<RoomUser>,
        addedUsers: List<RoomUser>
    ): List<RoomUser> {
        // Keeps existingUsers whole, then adds addedUsers entries whose userID is not in
        // existingUsers. Example: existingUsers [a, b], addedUsers [b, c, c] gives [a, b, c, c].
        // Repeats inside either list are not removed.
        val userIDSet = existingUsers.map { it.userID }.toSet()
        val newUsers = addedUsers.filter { it.userID !in userIDSet }
        return existingUsers + newUsers
    }

    // region Fields
    internal val scheduledRoomListFlow      = MutableStateFlow<List<RoomInfo>>(emptyList())
    /**
     * Paging cursor for the scheduled room list, kept beside the list so reset can clear both
     * together.
     */
    internal val scheduledRoomListCursorFlow         = MutableStateFlow("")
    internal val currentRoomFlow  = MutableStateFlow(RoomInfo())
    /**
     * Only read-only StateFlow views leave the class through getRoomListState; writes go through
     * the internal mutable flows above.
     */
    private val roomListState = RoomListState(
                    scheduledRoomListFlow.asStateFlow(),
                    scheduledRoomListCursorFlow.asStateFlow(),
                    currentRoomFlow.asStateFlow())

    // region Logger
    internal val logger = TrtcLogSender("RoomListStoreImpl")
    /**
     * Page size shared by the three paged fetches: pending invitations, scheduled attendees and
     * scheduled rooms.
     */
    private val pageSize = 20

    // region SDK components

    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    /**
     * The as cast throws ClassCastException while the store is being built if the extension
     * returned is not a TUIConferenceListManager.
     */
    private val conferenceListManager: TUIConferenceListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER)
            as TUIConferenceListManager
    private val invitationManager: TUIConferenceInvitationManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER)
            as TUIConferenceInvitationManager

    // region Listeners
    internal val roomListListeners = ListenerRegistry<RoomListListener>()

    private val roomObserver          = RoomObserver(this)
    private val conferenceListObserver      = ConferenceListObserver(this)
    private val invitationObserver = InvitationObserver(this)

    /**
     * Runs once, when the singleton is first built. Property initializers above run before this
     * block, so all three observers already exist when they are registered.
     */
    init {
        roomEngine.addObserver(roomObserver)
        conferenceListManager.addObserver(conferenceListObserver)
        invitationManager.addObserver(invitationObserver)
    }

    /**
     * Always returns the same state object, so a caller can keep it and go on observing the flows
     * after reset.
     */
    override fun getRoomListState() = roomListState

    override fun acceptRoomInvitation(roomID: String, handler: CompletionHandler?) {
        invitationManager.accept(roomID, CompletionAdapter(handler))
    }

    override fun addRoomListListener(listener: RoomListListener) {
        roomListListeners.add(listener)
    }

    override fun addScheduledAttendees(
        roomID: String,
        userIDList: List<String>,
        handler: CompletionHandler?
    ) {
        conferenceListManager.addAttendeesByAdmin(roomID, userIDList, CompletionAdapter(handler))
    }

    override fun callUserToRoom(
        roomID: String,
        userIDList: List<String>,
        timeout: Int,
        extensionInfo: String?,
        handler: CallUserToRoomCompletionHandler?
    ) {
        // Uses CallUserToRoomCallback instead of CompletionAdapter because the handler here is a
        // CallUserToRoomCompletionHandler, not a CompletionHandler.
        invitationManager.inviteUsers(
            roomID, userIDList, timeout, extensionInfo,
            CallUserToRoomCallback(handler)
        )
    }

    override fun cancelCall(roomID: String, userIDList: List<String>, handler: CompletionHandler?) {
        invitationManager.cancelInvitation(roomID, userIDList, CompletionAdapter(handler))
    }

    override fun cancelScheduledRoom(roomID: String, handler: CompletionHandler?) {
        conferenceListManager.cancelConference(roomID, CompletionAdapter(handler))
    }

    override fun createAndJoinRoom(roomID: String, options: RoomOptions, handler: CompletionHandler?) {
        // Copies the room name, password and the four disable-for-all switches from options into
        // the engine's RoomInfo; fields not set here keep that type's defaults.
        val roomInfo = TUIRoomDefine.RoomInfo().apply {
            this.roomId = roomID
            this.name = options.roomName
            this.password = options.password
            this.isMicrophoneDisableForAllUser = options.isAllMicrophoneDisabled
            this.isCameraDisableForAllUser = options.isAllCameraDisabled
            this.isScreenShareDisableForAllUser = options.isAllScreenShareDisabled
            this.isMessageDisableForAllUser = options.isAllMessageDisabled
        }

        // The callback is given this store, roomID, options and handler, so whatever it does after
        // createRoom answers has the caller's original inputs.
        roomEngine.createRoom(roomInfo, CreateRoomCallback(this, roomID, options, handler))
    }

    override fun endRoom(handler: CompletionHandler?) {
        // destroyRoom and exitRoom take no room ID, so endRoom and leaveRoom act on whichever room
        // the engine is in at that moment.
        roomEngine.destroyRoom(DestroyRoomCallback(this, handler))
    }

    override fun getPendingInvitations(roomID: String, cursor: String, handler: ListResultCompletionHandler<RoomInvitation>?) {
        invitationManager.getInvitationList(roomID, cursor, pageSize, RoomInvitationListCallback(roomID, handler))
    }

    override fun getScheduledAttendees(roomID: String, cursor: String, handler: ListResultCompletionHandler<RoomUser>?) {
        conferenceListManager.fetchAttendeeList(
            roomID, cursor, pageSize,
            ScheduledAttendeesCallback(roomID, this, handler)
        )
    }

    override fun getScheduledRoomList(cursor: String, handler: ListResultCompletionHandler<RoomInfo>?) {
        // Requests only the NOT_STARTED and RUNNING statuses, so rooms in any other
        // ConferenceStatus are not fetched. The callback also receives the caller's cursor and
        // this store.
        conferenceListManager.fetchScheduledConferenceList(
            listOf(
                TUIConferenceListManager.ConferenceStatus.NOT_STARTED,
                TUIConferenceListManager.ConferenceStatus.RUNNING
            ),
            cursor, pageSize,
            ScheduledRoomListCallback(cursor, this, handler)
        )
    }

    override fun joinRoom(roomID: String, password: String, handler: CompletionHandler?) {
        // Only the password is set on the enter options; every other option keeps its default.
        val enterRoomOptions = TUIRoomDefine.EnterRoomOptions().apply {
            this.password = password
        }

        // Look up the store registered for this room in the shared store registry
        val registry = RoomStoreRegistry.shared
        // Other stores are cached per room in registry.storeMap under the room ID, then under the
        // class name. getOrPut builds one only on the first lookup.
        val store: Any =
            if (RoomParticipantStore::class.java.name == RoomListStoreImpl::class.java.name) {
                instance
            } else {
                // Creates this room's store map the first time roomID is seen; a later join with
                // the same roomID reuses the RoomParticipantStoreImpl cached under the
                // RoomParticipantStore class name.
                val roomStores = registry.storeMap.getOrPut(roomID) { ConcurrentHashMap() }
                roomStores.getOrPut(RoomParticipantStore::class.java.name) {
                    if (RoomParticipantStore::class.java.name != RoomParticipantStore::class.java.name) {
                        throw Exception("type is not supported")
                    }
                    // Built only when the registry has no entry for this room and class, so each
                    // roomID's map holds one participant store.
                    RoomParticipantStoreImpl(roomID)
                }
            }

        (store as? LiveRoomLifecycle)?.bindRoom(roomID)
        // bindRoom runs before enterRoom is sent, so the participant store already holds roomID
        // when the engine answers; the safe cast skips stores that are not LiveRoomLifecycle. The
        // room type is always CONFERENCE.
        roomEngine.enterRoom(
            roomID, TUIRoomDefine.RoomType.CONFERENCE, enterRoomOptions,
            RoomJoinCallback(this, handler)
        )
    }

    override fun leaveRoom(handler: CompletionHandler?) {
        roomEngine.exitRoom(true, RoomLeaveCallback(this, handler))
    }

    override fun rejectRoomInvitation(
        roomID: String,
        reason: InvitationRejectedReason,
        handler: CompletionHandler?
    ) {
        // This when is an expression with no else branch, so adding a value to
        // InvitationRejectedReason stops compilation here until that value is mapped.
        val rejectedReason = when (reason) {
            InvitationRejectedReason.REJECTED -> TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER
            InvitationRejectedReason.BUSY -> TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE
        }

        invitationManager.reject(roomID, rejectedReason, CompletionAdapter(handler))
    }

    override fun removeRoomListListener(listener: RoomListListener) {
        roomListListeners.remove(listener)
    }

    override fun removeScheduledAttendees(
        roomID: String,
        userIDList: List<String>,
        handler: CompletionHandler?
    ) {
        conferenceListManager.removeAttendeesByAdmin(roomID, userIDList, CompletionAdapter(handler))
    }

    override fun reset() {
        logger.sendLog(0, "reset")

        // Restores the three flows to their initial values; listeners in roomListListeners and the
        // engine observers stay registered.
        scheduledRoomListFlow.value = emptyList()
        scheduledRoomListCursorFlow.value = ""
        currentRoomFlow.value = RoomInfo()
    }

    override fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, handler: CompletionHandler?) {
        conferenceListManager.scheduleConference(
            RoomModelConverter.toConferenceInfo(roomID, options), CompletionAdapter(handler)
        )
    }

    override fun updateRoomInfo(
        roomID: String, options: RoomOptions,
        modifyFlagList: List<RoomOptions.ModifyFlag>, handler: CompletionHandler?
    ) {
        // Each call accepts exactly one flag. An empty list, or one with two flags such as
        // [ROOM_NAME, PASSWORD], fails with INVALID_PARAMETER and sends no engine request; with a
        // null handler the failure is not reported at all.
        if (modifyFlagList.isEmpty()) {
            handler?.onFailure(
                TUICommonDefine.Error.INVALID_PARAMETER.value,
                "modifyFlagList is empty"
            )
            return
        }

        if (modifyFlagList.size > 1) {
            handler?.onFailure(
                TUICommonDefine.Error.INVALID_PARAMETER.value,
                "only one modification is allowed"
            )
            return
        }

        val modifyFlag = modifyFlagList[0]
        // Each flag reads only its own field from options. For ROOM_NAME only roomName is sent,
        // and the password and the disable switches are ignored.
        when (modifyFlag) {
            RoomOptions.ModifyFlag.ROOM_NAME ->
                roomEngine.updateRoomNameByAdmin(options.roomName, CompletionAdapter(handler))

            RoomOptions.ModifyFlag.PASSWORD ->
                roomEngine.updateRoomPasswordByAdmin(options.password, CompletionAdapter(handler))

            RoomOptions.ModifyFlag.IS_ALL_MICROPHONE_DISABLED ->
                roomEngine.disableDeviceForAllUserByAdmin(
                    TUIRoomDefine.MediaDevice.MICROPHONE,
                    options.isAllMicrophoneDisabled, CompletionAdapter(handler)
                )

            RoomOptions.ModifyFlag.IS_ALL_CAMERA_DISABLED ->
                roomEngine.disableDeviceForAllUserByAdmin(
                    TUIRoomDefine.MediaDevice.CAMERA,
                    options.isAllCameraDisabled, CompletionAdapter(handler)
                )

            RoomOptions.ModifyFlag.IS_ALL_SCREEN_SHARE_DISABLED ->
                roomEngine.disableDeviceForAllUserByAdmin(
                    TUIRoomDefine.MediaDevice.SCREEN_SHARING,
                    options.isAllScreenShareDisabled, CompletionAdapter(handler)
                )

            // Messages go through disableSendingMessageForAllUser instead of the device call used
            // by the three branches above.
            RoomOptions.ModifyFlag.IS_ALL_MESSAGE_DISABLED ->
                roomEngine.disableSendingMessageForAllUser(
                    options.isAllMessageDisabled, CompletionAdapter(handler)
                )
        }
    }

    override fun updateScheduledRoom(
        roomID: String, options: ScheduleRoomOptions,
        modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>, handler: CompletionHandler?
    ) {
        // Unlike updateRoomInfo, there is no check on the flag list: the whole ConferenceInfo is
        // built from options and the translated flags are passed with it, so an empty list still
        // calls updateConferenceInfo.
        val conferenceInfo = RoomModelConverter.toConferenceInfo(roomID, options)
        val modifyFlags = ArrayList<TUIConferenceListManager.ConferenceModifyFlag>()

        // Flags are translated by membership, so the order and repeats in modifyFlagList are lost:
        // [SCHEDULE_END_TIME, ROOM_NAME, ROOM_NAME] becomes [ROOM_NAME, SCHEDULE_END_TIME]. Any
        // flag other than these three is not passed on.
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.ROOM_NAME)) {
            modifyFlags.add(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)
        }
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_START_TIME)) {
            modifyFlags.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)
        }
        if (modifyFlagList.contains(ScheduleRoomOptions.ModifyFlag.SCHEDULE_END_TIME)) {
            modifyFlags.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)
        }

        conferenceListManager.updateConferenceInfo(
            conferenceInfo, modifyFlags, CompletionAdapter(handler)
        )
    }

}
