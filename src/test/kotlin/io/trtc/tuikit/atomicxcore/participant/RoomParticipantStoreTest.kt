/*
 * Tests RoomParticipantStore against the room engine under Robolectric. It covers joining, paging
 * the participant list, role changes, kicks, name cards and metadata, device invitations and
 * applications, and admin controls over devices and messages. Each instance gives its users and
 * room a random suffix. One process plays several users by signing the engine in again through
 * actAs. An action queued under one user has its events delivered to whoever is signed in when the
 * looper drains, which is what enter and handOver arrange. Some events are raised by calling the
 * engine's observers directly. Events turns every listener call into a log line, so tests can
 * assert on order and on operators.
 */
package io.trtc.tuikit.atomicxcore.participant

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.KickedOutOfRoomReason
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomListStore
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RoomParticipantStoreTest {

    /**
     * ok stays null until a callback runs; desc keeps the failure text that tests compare against.
     */
    private class Done : CompletionHandler {
        var ok: Boolean? = null
        var desc = ""
        override fun onSuccess() { ok = true }
        override fun onFailure(code: Int, desc: String) { ok = false; this.desc = desc }
    }

    /** Records each listener call as one line. */
    private class Events : RoomParticipantListener() {
        val log = mutableListOf<String>()
        /**
         * Formats a request as userId:deviceType, the form the log lines and assertions use.
         */
        private fun info(r: DeviceRequestInfo) = "${r.userId}:${r.deviceType}"
        override fun onParticipantJoined(participant: RoomUser) { log += "joined:${participant.userID}" }
        override fun onParticipantLeft(participant: RoomUser) { log += "left:${participant.userID}" }
        override fun onOwnerChanged(newOwner: RoomUser) { log += "owner:${newOwner.userID}" }
        override fun onAdminSet(userInfo: RoomUser) { log += "adminSet:${userInfo.userID}" }
        override fun onAdminRevoked(userInfo: RoomUser) { log += "adminRevoked:${userInfo.userID}" }
        override fun onAllMessagesDisabled(disable: Boolean, operator: RoomUser) { log += "allMessages:$disable:${operator.userID}" }
        override fun onParticipantMessageMuted(participant: RoomUser, muted: Boolean, operator: RoomUser) {
            log += "muted:${participant.userID}:$muted:${operator.userID}"
        }
        override fun onParticipantDeviceClosed(device: DeviceType, operator: RoomUser) { log += "closed:$device:${operator.userID}" }
        override fun onKickedFromRoom(reason: KickedOutOfRoomReason, message: String) { log += "kicked:$reason:$message" }
        override fun onAllDevicesDisabled(device: DeviceType, disable: Boolean, operator: RoomUser) {
            log += "allDevices:$device:$disable:${operator.userID}"
        }
        override fun onDeviceRequestReceived(request: DeviceRequestInfo) { log += "requestReceived:${info(request)}" }
        override fun onDeviceRequestCancelled(request: DeviceRequestInfo) { log += "requestCancelled:${info(request)}" }
        override fun onDeviceRequestApproved(request: DeviceRequestInfo, operator: RoomUser) { log += "requestApproved:${info(request)}" }
        override fun onDeviceRequestRejected(request: DeviceRequestInfo, operator: RoomUser) { log += "requestRejected:${info(request)}" }
        override fun onDeviceInvitationReceived(invitation: DeviceRequestInfo) { log += "invitationReceived:${info(invitation)}" }
        override fun onDeviceInvitationCancelled(invitation: DeviceRequestInfo) { log += "invitationCancelled:${info(invitation)}" }
        override fun onDeviceInvitationAccepted(invitation: DeviceRequestInfo, operator: RoomUser) {
            log += "invitationAccepted:${info(invitation)}:${operator.userID}"
        }
        override fun onDeviceInvitationDeclined(invitation: DeviceRequestInfo, operator: RoomUser) {
            log += "invitationDeclined:${info(invitation)}:${operator.userID}"
        }
        override fun onDeviceInvitationTimeout(invitation: DeviceRequestInfo) { log += "invitationTimeout:${info(invitation)}" }
    }

    /**
     * The engine login result is ignored; actAs only needs the switch of user.
     */
    private object Signed : TUIRoomDefine.ActionCallback {
        override fun onSuccess() {}
        override fun onError(error: TUICommonDefine.Error, message: String) {}
    }

    /**
     * The random suffix keeps these users and this room apart from those of other tests in the
     * same process.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val me = "me_$id"
    private val bob = "bob_$id"
    private val carol = "carol_$id"
    private val dave = "dave_$id"
    private val roomID = "room_$id"
    private val engine = TUIRoomEngine.sharedInstance()
    private val events = Events()
    /**
     * Assigned by join, or directly by a test. As a lateinit property, reading it before
     * assignment throws.
     */
    private lateinit var store: RoomParticipantStore

    private val state get() = store.getRoomParticipantState()
    private val participants get() = state.participantList.value
    /**
     * single throws unless exactly one participant has the id, so a missing or duplicated entry
     * fails the test.
     */
    private fun participant(userID: String) = participants.single { it.roomUser.userID == userID }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Drains the looper after the action, so Done is already filled when it is returned.
     */
    private fun run(action: (CompletionHandler) -> Unit): Done = Done().also { action(it); idle() }

    /** Signs the stand-in in as this user: what follows is that user's doing, and events reach that user's side. */
    private fun actAs(userID: String) = TUIRoomEngine.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig", Signed)

    /** Logs in as me; joins a room that I own, or one that carol created earlier. */
    private fun join(owned: Boolean = true) {
        // Logs out first so the login starts clean. When owned is false, the engine is switched to
        // carol before the create call, so carol creates and joins the room, and me then joins it.
        LoginStore.shared.logout(Done())
        idle()
        assertEquals(true, run { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, me, "sig", it) }.ok)
        if (!owned) actAs(carol)
        assertEquals(true, run { RoomListStore.shared.createAndJoinRoom(roomID, RoomOptions(roomName = "Sync"), it) }.ok)
        if (!owned) {
            actAs(me)
            assertEquals(true, run { RoomListStore.shared.joinRoom(roomID, "", it) }.ok)
        }
        // The store is created after the join and the listener is added before the drain, so the
        // log holds only events from this point on.
        store = RoomParticipantStore.create(roomID)
        store.addRoomParticipantListener(events)
        idle()
    }

    @After
    fun leave() {
        // Leaves only when a current room is set, so a test that never joined, or already left,
        // skips the leave.
        if (RoomListStore.shared.getRoomListState().currentRoom.value.roomID.isNotEmpty()) {
            run { RoomListStore.shared.leaveRoom(it) }
        }
    }

    /** Another user joins the room on its own device, and the server tells me. */
    private fun enter(userID: String) {
        actAs(userID)
        assertEquals(true, run { RoomListStore.shared.joinRoom(roomID, "", it) }.ok)
        actAs(me)
        // The join runs on the server under the user's own sign-in. After switching back, the
        // enter notice for me is raised by calling each engine observer directly.
        engine.observers.forEach { it.onRemoteUserEnterRoom(roomID, TUIRoomDefine.UserInfo().apply { userId = userID }) }
        idle()
    }

    /** The user acts; the events then arrive on the side of the user who follows. */
    private fun handOver(from: String, to: String, action: () -> Unit) {
        actAs(from)
        action()
        actAs(to)
        idle()
    }

    /**
     * Returns the page and the next cursor. The !! fails the test when onSuccess never ran, which
     * includes a reported failure.
     */
    private fun fetch(cursor: String): Pair<List<RoomParticipant>, String> {
        var page: Pair<List<RoomParticipant>, String>? = null
        store.getParticipantList(cursor, object : ListResultCompletionHandler<RoomParticipant> {
            override fun onSuccess(result: List<RoomParticipant>, cursor: String) { page = result to cursor }
            override fun onFailure(code: Int, desc: String) {}
        })
        idle()
        return page!!
    }

    @Test
    fun participantsFollowEnterLeaveDevicesVolumeAndNetwork() {
        join()
        // Fetching from an empty cursor lists only me, and me is the local participant with the
        // owner role.
        assertEquals(listOf(me), fetch("").first.map { it.roomUser.userID })
        assertEquals(me, state.localParticipant.value.roomUser.userID)
        assertEquals(ParticipantRole.OWNER, state.localParticipant.value.role)

        enter(bob)
        enter(carol)
        assertEquals(listOf(me, bob, carol), participants.map { it.roomUser.userID })
        // Calling the observers directly drives leave, device, volume and network changes without
        // a second user acting.
        engine.observers.forEach { it.onRemoteUserLeaveRoom(roomID, TUIRoomDefine.UserInfo().apply { userId = carol }) }
        idle()
        assertEquals(listOf(me, bob), participants.map { it.roomUser.userID })
        assertEquals(listOf("joined:$bob", "joined:$carol", "left:$carol"), events.log)

        engine.observers.forEach {
            it.onUserVideoStateChanged(bob, TUIRoomDefine.VideoStreamType.CAMERA_STREAM, true, TUIRoomDefine.ChangeReason.BY_SELF)
            it.onUserVideoStateChanged(bob, TUIRoomDefine.VideoStreamType.SCREEN_STREAM, true, TUIRoomDefine.ChangeReason.BY_SELF)
            it.onUserAudioStateChanged(bob, true, TUIRoomDefine.ChangeReason.BY_SELF)
            it.onUserVoiceVolumeChanged(mapOf(bob to 60))
            it.onUserNetworkQualityChanged(mapOf(bob to TUICommonDefine.NetworkInfo().apply { userId = bob; quality = 2; delay = 40 }))
        }
        val b = participant(bob)
        assertEquals(listOf(DeviceStatus.ON, DeviceStatus.ON, DeviceStatus.ON), listOf(b.cameraStatus, b.screenShareStatus, b.microphoneStatus))
        assertEquals(listOf(bob), state.participantListWithVideo.value.map { it.roomUser.userID })
        assertEquals(bob, state.participantWithScreen.value?.roomUser?.userID)
        assertEquals(mapOf(bob to 60), state.speakingUsers.value)
        assertEquals(40, state.networkQualities.value[bob]?.delay)

        engine.observers.forEach {
            // Turning both streams off sets the camera to OFF, empties the video list and clears
            // the screen participant.
            it.onUserVideoStateChanged(bob, TUIRoomDefine.VideoStreamType.CAMERA_STREAM, false, TUIRoomDefine.ChangeReason.BY_SELF)
            it.onUserVideoStateChanged(bob, TUIRoomDefine.VideoStreamType.SCREEN_STREAM, false, TUIRoomDefine.ChangeReason.BY_SELF)
        }
        assertEquals(DeviceStatus.OFF, participant(bob).cameraStatus)
        assertTrue(state.participantListWithVideo.value.isEmpty())
        assertEquals(null, state.participantWithScreen.value)
    }

    @Test
    fun theRoomsStoreFollowsItFromTheJoinOn() {
        assertEquals(true, run { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, me, "sig", it) }.ok)
        assertEquals(true, run { RoomListStore.shared.createAndJoinRoom(roomID, RoomOptions(roomName = "Early"), it) }.ok)
        engine.observers.forEach { it.onRemoteUserEnterRoom(roomID, TUIRoomDefine.UserInfo().apply { userId = bob }) }
        idle()
        // The store is created only after bob's enter event, yet the list already holds bob and
        // not me. It reflects events from the join on, not a fetch.
        store = RoomParticipantStore.create(roomID)
        assertEquals(listOf(bob), participants.map { it.roomUser.userID })
    }

    @Test
    fun participantListPagesAppendAndAFreshCursorReplaces() {
        join()
        (1..20).forEach { n -> actAs("u${n}_$id"); run { RoomListStore.shared.joinRoom(roomID, "", it) } }
        actAs(me)
        val (first, cursor) = fetch("")
        assertEquals(20, first.size)
        // A full page of 20 returns the cursor "20". The next page holds the one remaining user
        // and returns "0".
        assertEquals("20", cursor)
        assertEquals("20", state.participantListCursor.value)
        val (second, end) = fetch(cursor)
        assertEquals(1, second.size)
        assertEquals("0", end)
        // The second page is appended, giving 21 distinct ids.
        assertEquals(21, participants.map { it.roomUser.userID }.toSet().size)
        // Fetching from an empty cursor again replaces the list with the first page of 20.
        fetch("")
        assertEquals(20, participants.size)
    }

    @Test
    fun ownerSetsAndRevokesAdminThenTransfersOwnership() {
        join()
        enter(bob)
        assertEquals(true, run { store.setAdmin(bob, it) }.ok)
        assertEquals(ParticipantRole.ADMIN, participant(bob).role)
        run { store.revokeAdmin(bob, it) }
        assertEquals(ParticipantRole.GENERAL_USER, participant(bob).role)
        // A second revoke on a general user is not checked, and the log below shows it adds no
        // event.
        run { store.revokeAdmin(bob, it) }
        run { store.transferOwner(bob, it) }
        assertEquals(ParticipantRole.OWNER, participant(bob).role)
        assertEquals(listOf("joined:$bob", "adminSet:$bob", "adminRevoked:$bob", "owner:$bob"), events.log)
        // After the transfer, a fetch shows me as a general user and the room list store reports
        // bob as the owner.
        assertEquals(ParticipantRole.GENERAL_USER, fetch("").first.single { it.roomUser.userID == me }.role)
        assertEquals(bob, RoomListStore.shared.getRoomListState().currentRoom.value.roomOwner.userID)

        // The new owner's actions are reported as the new owner's.
        actAs(bob)
        assertEquals(true, run { store.disableAllMessages(true, it) }.ok)
        assertEquals("allMessages:true:$bob", events.log.last())
    }

    @Test
    fun kickRemovesTheParticipantAndTheKickedSideIsTold() {
        join()
        enter(bob)
        fetch("")
        // A fetch runs first so the list holds bob before the kick.
        assertEquals(true, run { store.kickParticipant(bob, it) }.ok)
        assertEquals(listOf(me), participants.map { it.roomUser.userID })
        assertEquals("left:$bob", events.log.last())
        // The kicked side's notice is raised on the observers directly, and the reason appears in
        // the log under its enum name.
        engine.observers.forEach { it.onKickedOutOfRoom(roomID, TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE, "bye") }
        idle()
        assertEquals("kicked:BY_LOGGED_ON_OTHER_DEVICE:bye", events.log.last())
    }

    @Test
    fun nameCardAndMetaDataReachTheServer() {
        join()
        enter(bob)
        assertEquals(true, run { store.updateParticipantNameCard(bob, "Bobby", it) }.ok)
        assertEquals(true, run { store.updateParticipantMetaData(bob, hashMapOf("seat" to "3"), it) }.ok)
        val fetched = fetch("").first.single { it.roomUser.userID == bob }
        assertEquals("Bobby", fetched.nameCard)
        // Metadata values come back as bytes, so they are decoded to compare.
        assertEquals("3", String(fetched.metaData["seat"]!!))
    }

    @Test
    fun adminInvitationIsAcceptedDeclinedTimedOutOrCancelled() {
        join()
        enter(bob)
        val invite = Done()
        // The invitation is sent as me and drained as bob, so the pending invitation is in bob's
        // state.
        handOver(me, bob) { store.inviteToOpenDevice(bob, DeviceType.CAMERA, 30, invite) }
        assertEquals(listOf("$bob:CAMERA"), state.pendingDeviceInvitations.value.map { "${it.userId}:${it.deviceType}" })
        // bob accepts the invitation from me. The inviter's callback then succeeds, and the
        // accepted event names bob as the operator.
        assertEquals(true, run { store.acceptOpenDeviceInvitation(me, DeviceType.CAMERA, it) }.ok)
        assertEquals(true, invite.ok)
        assertEquals("invitationAccepted:$me:CAMERA:$bob", events.log.last())
        assertTrue(state.pendingDeviceInvitations.value.isEmpty())

        handOver(me, bob) { store.inviteToOpenDevice(bob, DeviceType.MICROPHONE, 30, null) }
        assertEquals(true, run { store.declineOpenDeviceInvitation(me, DeviceType.MICROPHONE, it) }.ok)
        assertEquals("invitationDeclined:$me:MICROPHONE:$bob", events.log.last())

        // Back as me, an invitation with a 5 second limit is left unanswered. Advancing the looper
        // 6 seconds fires the timeout and empties the pending list.
        actAs(me)
        run { store.inviteToOpenDevice(bob, DeviceType.CAMERA, 5, it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("invitationTimeout:$me:CAMERA", events.log.last())
        assertTrue(state.pendingDeviceInvitations.value.isEmpty())

        run { store.inviteToOpenDevice(bob, DeviceType.CAMERA, 30, it) }
        assertEquals(true, run { store.cancelOpenDeviceInvitation(bob, DeviceType.CAMERA, it) }.ok)
        assertTrue(state.pendingDeviceInvitations.value.isEmpty())
        // A second cancel finds nothing pending and fails with this text.
        assertEquals("No invitation is sent", run { store.cancelOpenDeviceInvitation(bob, DeviceType.CAMERA, it) }.desc)
    }

    @Test
    fun invitationFromAnAdminIsAnsweredWithTheIdTheListenerGaveOrIsLost() {
        join(owned = false)
        enter(dave)
        // carol, the owner, makes dave an admin while the events land on me.
        handOver(carol, me) { store.setAdmin(dave, null) }
        // Before any invitation arrives, accepting fails with this text.
        assertEquals("Not receiving invitations", run { store.acceptOpenDeviceInvitation(carol, DeviceType.CAMERA, it) }.desc)
        handOver(dave, me) { store.inviteToOpenDevice(me, DeviceType.CAMERA, 30, null) }
        // The invitation comes from dave, yet the received event names carol, and accept is then
        // given carol's id.
        assertEquals("invitationReceived:$carol:CAMERA", events.log.last())
        assertEquals(true, run { store.acceptOpenDeviceInvitation(carol, DeviceType.CAMERA, it) }.ok)
        // The invitation was already accepted, so declining it fails.
        assertEquals(false, run { store.declineOpenDeviceInvitation(carol, DeviceType.CAMERA, it) }.ok)

        handOver(dave, me) { store.inviteToOpenDevice(me, DeviceType.MICROPHONE, 30, null) }
        // dave cancels the microphone invitation; me sees it cancelled and can no longer decline
        // it.
        handOver(dave, me) { store.cancelOpenDeviceInvitation(me, DeviceType.MICROPHONE, null) }
        assertEquals("invitationCancelled:$carol:MICROPHONE", events.log.last())
        assertEquals("Not receiving invitations", run { store.declineOpenDeviceInvitation(carol, DeviceType.MICROPHONE, it) }.desc)
    }

    @Test
    fun participantApplicationIsApprovedRejectedOrCancelled() {
        join(owned = false)
        val request = Done()
        // me asks to open the camera and carol, the owner, approves. The pending callback of me's
        // request then reports success.
        handOver(me, carol) { store.requestToOpenDevice(DeviceType.CAMERA, 30, request) }
        handOver(carol, me) { store.approveOpenDeviceRequest(DeviceType.CAMERA, me, null) }
        assertEquals(true, request.ok)
        assertEquals("requestApproved:$me:CAMERA", events.log.last())

        handOver(me, carol) { store.requestToOpenDevice(DeviceType.MICROPHONE, 30, null) }
        handOver(carol, me) { store.rejectOpenDeviceRequest(DeviceType.MICROPHONE, me, null) }
        assertEquals("requestRejected:$me:MICROPHONE", events.log.last())

        // Without a handover both the request and the cancel run as me. A second cancel finds
        // nothing pending and fails with this text.
        run { store.requestToOpenDevice(DeviceType.CAMERA, 30, it) }
        assertEquals(true, run { store.cancelOpenDeviceRequest(DeviceType.CAMERA, it) }.ok)
        assertEquals("No device application is requesting", run { store.cancelOpenDeviceRequest(DeviceType.CAMERA, it) }.desc)
    }

    @Test
    fun adminAnswersApplicationsAndSeesThemCancelled() {
        join()
        enter(bob)
        handOver(bob, me) { store.requestToOpenDevice(DeviceType.CAMERA, 30, null) }
        assertEquals("requestReceived:$bob:CAMERA", events.log.last())
        handOver(bob, me) { store.requestToOpenDevice(DeviceType.MICROPHONE, 30, null) }
        // Both of bob's requests wait in arrival order.
        assertEquals(listOf(DeviceType.CAMERA, DeviceType.MICROPHONE), state.pendingDeviceApplications.value.map { it.deviceType })
        assertEquals(true, run { store.approveOpenDeviceRequest(DeviceType.CAMERA, bob, it) }.ok)
        assertEquals(listOf("$bob:MICROPHONE"), state.pendingDeviceApplications.value.map { "${it.userId}:${it.deviceType}" })
        // The approved camera request is no longer pending, so rejecting it fails.
        assertEquals("Not receiving requests", run { store.rejectOpenDeviceRequest(DeviceType.CAMERA, bob, it) }.desc)

        handOver(bob, me) { store.cancelOpenDeviceRequest(DeviceType.MICROPHONE, null) }
        assertEquals("requestCancelled:$bob:MICROPHONE", events.log.last())
        assertTrue(state.pendingDeviceApplications.value.isEmpty())
    }

    @Test
    fun adminControlsDevicesAndMessagesWithTheOwnerAsOperator() {
        join()
        enter(bob)
        run { store.disableAllDevices(DeviceType.CAMERA, true, it) }
        run { store.disableAllMessages(true, it) }
        run { store.muteParticipantMessage(bob, true, it) }
        // drop(1) skips bob's joined line. Each remaining event names me, the owner, as the
        // operator.
        assertEquals(listOf("allDevices:CAMERA:true:$me", "allMessages:true:$me", "muted:$bob:true:$me"), events.log.drop(1))
        assertTrue(fetch("").first.single { it.roomUser.userID == bob }.isMessageDisabled)
        engine.observers.forEach {
            it.onUserAudioStateChanged(bob, true, TUIRoomDefine.ChangeReason.BY_SELF)
        }
        // An observer call turned bob's microphone on. Closing it sets it OFF, and the log size of
        // 4 shows the close added no event here.
        assertEquals(true, run { store.closeParticipantDevice(bob, DeviceType.MICROPHONE, it) }.ok)
        assertEquals(DeviceStatus.OFF, participant(bob).microphoneStatus)
        assertEquals(4, events.log.size)

        engine.observers.forEach {
            // A camera change on me with reason BY_ADMIN reaches the listener as a closed device,
            // with me as the operator.
            it.onUserVideoStateChanged(me, TUIRoomDefine.VideoStreamType.CAMERA_STREAM, false, TUIRoomDefine.ChangeReason.BY_ADMIN)
        }
        assertEquals("closed:CAMERA:$me", events.log.last())
    }

    @Test
    fun leavingTheRoomDropsItsStore() {
        join()
        enter(bob)
        run { RoomListStore.shared.leaveRoom(it) }
        // Leaving empties the list at once. A later enter event for the room adds no participant
        // and no log line.
        assertTrue(participants.isEmpty())
        engine.observers.forEach { it.onRemoteUserEnterRoom(roomID, TUIRoomDefine.UserInfo().apply { userId = carol }) }
        idle()
        assertTrue(participants.isEmpty())
        assertEquals(listOf("joined:$bob"), events.log)
    }
}
