/*
 * Drives RoomListStore.shared through room, scheduled-room and invitation flows under Robolectric,
 * and checks both the completion results and the store's observable state. Each step hands a
 * completion handler to a store method and then drains the main looper, because results arrive
 * through it and the handlers stay unset until then. Listener callbacks are captured as strings in
 * an Events log, so whole sequences can be compared. Other users are played either by signing in
 * as them through LoginStore or by calling the engine's registered observers directly. Every room
 * and user ID carries a random per-instance suffix because the store is a process-wide singleton.
 */
package io.trtc.tuikit.atomicxcore.room

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler.CallResult
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomEndedReason
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitationStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomListListener
import io.trtc.tuikit.atomicxcore.api.room.RoomListStore
import io.trtc.tuikit.atomicxcore.api.room.RoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class RoomListStoreTest {

    /**
     * Captures one completion. ok stays null until a callback runs, so asserting ok == true also
     * catches a handler that was never called. On failure, code keeps the error code that the
     * tests compare with TUICommonDefine.Error values.
     */
    private class Done : CompletionHandler {
        var ok: Boolean? = null
        var code = 0
        override fun onSuccess() { ok = true }
        override fun onFailure(code: Int, desc: String) { ok = false; this.code = code }
    }

    /**
     * Holds the latest page. One instance is reused across calls, so each call overwrites items
     * and cursor. A failure sets items to null, so the following items!! throws instead of
     * checking a stale page.
     */
    private class Page<T> : ListResultCompletionHandler<T> {
        var items: List<T>? = null
        var cursor = ""
        override fun onSuccess(result: List<T>, cursor: String) { items = result; this.cursor = cursor }
        override fun onFailure(code: Int, desc: String) { items = null }
    }

    /**
     * Turns each listener callback into a log string, with enum reasons appended by name, so a
     * BUSY rejection logs as "rejected:BUSY". invitation keeps only the most recent invitation
     * seen.
     */
    private class Events : RoomListListener() {
        val log = mutableListOf<String>()
        var invitation: RoomInvitation? = null
        override fun onRoomCallAccepted(invitation: RoomInvitation) { log += "accepted"; this.invitation = invitation }
        override fun onRoomCallRejected(invitation: RoomInvitation, reason: InvitationRejectedReason) { log += "rejected:$reason"; this.invitation = invitation }
        override fun onRoomCallTimeout(invitation: RoomInvitation) { log += "timeout"; this.invitation = invitation }
        override fun onRoomEnded(roomID: String, reason: RoomEndedReason) { log += "ended:$roomID:$reason" }
        override fun onScheduledRoomCancelled(roomInfo: RoomInfo, operator: RoomUser) { log += "cancelled:${roomInfo.roomID}:${operator.userID}" }
        override fun onAddedToScheduledRoom(roomInfo: RoomInfo) { log += "added:${roomInfo.roomID}" }
        override fun onScheduledRoomStartingSoon(roomInfo: RoomInfo) { log += "soon:${roomInfo.roomID}" }
    }

    /**
     * Every test in the process shares this store, so its state outlives a test; this is why IDs
     * are suffixed and tearDown leaves any current room.
     */
    private val store = RoomListStore.shared
    private val events = Events()
    /**
     * The first eight characters of a random UUID, appended to room and user IDs so that tests
     * never reuse one another's rooms or users.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val owner = "owner_$id"

    /**
     * Runs every task already queued on Robolectric's main looper without advancing the clock;
     * delayed work such as reminders and timeouts needs idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Signs out first, ignoring that result, so that signing in as another user partway through a
     * test switches the session; the test stops here unless the login succeeds.
     */
    private fun login(userID: String) {
        val done = Done()
        LoginStore.shared.logout(Done())
        idle()
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig_$userID", done)
        idle()
        assertEquals(true, done.ok)
    }

    /**
     * Makes a fresh Done, passes it to the action, drains the looper and returns it, so the result
     * can be asserted straight away.
     */
    private fun run(action: (CompletionHandler) -> Unit): Done = Done().also { action(it); idle() }

    /**
     * A getter, so every read takes the state's current value rather than a snapshot.
     */
    private val current get() = store.getRoomListState().currentRoom.value
    private val scheduled get() = store.getRoomListState().scheduledRoomList.value

    @Before
    fun setUp() {
        login(owner)
        store.addRoomListListener(events)
    }

    @After
    fun tearDown() {
        store.removeRoomListListener(events)
        // A non-empty roomID means a room is still current; leaving it keeps the next test from
        // starting inside this one's room.
        if (current.roomID.isNotEmpty()) run { store.leaveRoom(it) }
    }

    @Test
    fun createAndJoinRoom_makesItCurrent_thenSettingsChangeOneAtATime_andLeaveEmptiesIt() {
        // The room is created with a password and with microphones off for everyone, which shows
        // up below as isMicrophoneDisabledForAllUser.
        val options = RoomOptions(roomName = "Weekly", password = "pw", isAllMicrophoneDisabled = true)
        assertEquals(true, run { store.createAndJoinRoom("r1_$id", options, it) }.ok)
        assertEquals("r1_$id", current.roomID)
        assertEquals("Weekly", current.roomName)
        assertEquals(owner, current.roomOwner.userID)
        assertEquals(RoomStatus.RUNNING, current.roomStatus)
        assertTrue(current.isMicrophoneDisabledForAllUser)
        assertEquals(1, current.roomMemberCount)

        // An empty roomID is passed and the current room is the one changed; the single ROOM_NAME
        // flag picks which field of the otherwise default options is applied.
        val renamed = run { store.updateRoomInfo("", RoomOptions(roomName = "Daily"), listOf(RoomOptions.ModifyFlag.ROOM_NAME), it) }
        assertEquals(true, renamed.ok)
        assertEquals("Daily", current.roomName)
        run { store.updateRoomInfo("", RoomOptions(isAllCameraDisabled = true), listOf(RoomOptions.ModifyFlag.IS_ALL_CAMERA_DISABLED), it) }
        assertTrue(current.isCameraDisabledForAllUser)
        run { store.updateRoomInfo("", RoomOptions(isAllMessageDisabled = true), listOf(RoomOptions.ModifyFlag.IS_ALL_MESSAGE_DISABLED), it) }
        assertTrue(current.isMessageDisabledForAllUser)

        // Neither an empty flag list nor two flags at once is accepted: both fail with
        // INVALID_PARAMETER and the name stays "Daily", so these checks expect an update to name
        // exactly one field.
        val empty = run { store.updateRoomInfo("", options, emptyList(), it) }
        val two = run {
            store.updateRoomInfo("", RoomOptions(roomName = "X"),
                listOf(RoomOptions.ModifyFlag.ROOM_NAME, RoomOptions.ModifyFlag.PASSWORD), it)
        }
        assertEquals(TUICommonDefine.Error.INVALID_PARAMETER.value, empty.code)
        assertEquals(TUICommonDefine.Error.INVALID_PARAMETER.value, two.code)
        assertEquals("Daily", current.roomName)

        // A password change holds for the next join.
        run { store.updateRoomInfo("", RoomOptions(password = "new"), listOf(RoomOptions.ModifyFlag.PASSWORD), it) }
        assertEquals(true, run { store.leaveRoom(it) }.ok)
        // Leaving resets currentRoom to a default RoomInfo rather than keeping the last room.
        assertEquals(RoomInfo(), current)
        // The old password "pw" is refused and "new" is admitted, so the PASSWORD update reached
        // the room itself and not only local state.
        assertEquals(false, run { store.joinRoom("r1_$id", "pw", it) }.ok)
        assertEquals(true, run { store.joinRoom("r1_$id", "new", it) }.ok)
    }

    @Test
    fun endRoom_byOwner_endsIt_andAMemberHearsOnRoomEnded() {
        run { store.createAndJoinRoom("r3_$id", RoomOptions(roomName = "Ends"), it) }
        assertEquals(true, run { store.endRoom(it) }.ok)
        assertEquals(RoomInfo(), current)
        // Once ended, the room can't be rejoined: joinRoom fails with the FAILED code.
        assertEquals(TUICommonDefine.Error.FAILED.value, run { store.joinRoom("r3_$id", completion = it) }.code)

        // A member's side: the owner (played through the stand-in) ends the room this user is in.
        run { store.createAndJoinRoom("r4_$id", RoomOptions(), it) }
        run { store.leaveRoom(it) }
        // From here the test runs as a member of r4, which the owner created and then left.
        login("member_$id")
        run { store.joinRoom("r4_$id", completion = it) }
        // This second listener is added only after the member has joined, so its log holds just
        // the dismissal event.
        val second = Events().also { store.addRoomListListener(it) }
        // The owner's dismissal is delivered by calling the engine's observers directly. No idle()
        // follows, so the listener and currentRoom must already be updated when these calls
        // return.
        TUIRoomEngine.sharedInstance().observers.forEach { it.onRoomDismissed("r4_$id", TUIRoomDefine.RoomDismissedReason.BY_OWNER) }
        store.removeRoomListListener(second)
        assertEquals(listOf("ended:r4_$id:BY_OWNER"), second.log)
        assertEquals(RoomInfo(), current)
    }

    @Test
    fun scheduledRooms_areListed_updated_startedAndCancelled_withEvents() {
        // Epoch seconds, one hour (3600 s) ahead, so the room stays in the future for the whole
        // test.
        val start = System.currentTimeMillis() / 1000 + 3600
        val a = ScheduleRoomOptions(roomName = "A", scheduleStartTime = start, scheduleEndTime = start + 600)
        assertEquals(true, run { store.scheduleRoom("sa_$id", a, it) }.ok)
        run { store.scheduleRoom("sb_$id", a.copy(roomName = "B"), it) }
        // Scheduling notifies the scheduler's own listener through onAddedToScheduledRoom;
        // containsAll ignores order and any other log entries.
        assertTrue(events.log.containsAll(listOf("added:sa_$id", "added:sb_$id")))

        val page = Page<RoomInfo>()
        store.getScheduledRoomList("", page)
        idle()
        val mine = listOf("sa_$id", "sb_$id")
        // Filtering to this test's IDs makes the check independent of other entries, while still
        // requiring sa before sb in both the returned page and the state list.
        assertEquals(mine, page.items!!.map { it.roomID }.filter { it in mine })
        assertEquals(mine, scheduled.map { it.roomID }.filter { it in mine })
        // The cursor returned by the completion is also stored in state.
        assertEquals(page.cursor, store.getRoomListState().scheduledRoomListCursor.value)

        // Only the flagged field changes.
        run {
            // The options change both the name and the end time, but only ROOM_NAME is flagged, so
            // the end time stays at start + 600.
            store.updateScheduledRoom("sa_$id", a.copy(roomName = "A2", scheduleEndTime = start + 99),
                listOf(ScheduleRoomOptions.ModifyFlag.ROOM_NAME), it)
        }
        val updated = scheduled.first { it.roomID == "sa_$id" }
        assertEquals("A2", updated.roomName)
        assertEquals(start + 600, updated.scheduleEndTime)

        // Entering a scheduled room starts it.
        run { store.joinRoom("sb_$id", completion = it) }
        // Joining a scheduled room turns its entry in the scheduled list to RUNNING.
        assertEquals(RoomStatus.RUNNING, scheduled.first { it.roomID == "sb_$id" }.roomStatus)
        run { store.leaveRoom(it) }

        assertEquals(true, run { store.cancelScheduledRoom("sa_$id", it) }.ok)
        // Cancelling removes the room from state and reports the owner as operator, and a fresh
        // server query no longer returns it.
        assertFalse(scheduled.any { it.roomID == "sa_$id" })
        assertTrue(events.log.contains("cancelled:sa_$id:$owner"))
        store.getScheduledRoomList("", page)
        idle()
        assertFalse(page.items!!.any { it.roomID == "sa_$id" })

        // The reminder comes reminderSecondsBeforeStart ahead of the start.
        val soon = ScheduleRoomOptions(scheduleStartTime = System.currentTimeMillis() / 1000 + 10, reminderSecondsBeforeStart = 5)
        // The start is now + 10 s and the reminder comes 5 s before it, so
        // onScheduledRoomStartingSoon is due about 5 s from now.
        run { store.scheduleRoom("sc_$id", soon, it) }
        // After 2 simulated seconds the reminder is not yet due; after 5 more (7 in all) it has
        // passed its 5 s mark and must have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(events.log.contains("soon:sc_$id"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(events.log.contains("soon:sc_$id"))
    }

    @Test
    fun scheduledRoomList_pagesThroughCursor_appendingNewRooms() {
        // A fresh user, so its scheduled list holds exactly the 21 rooms created below.
        login("pager_$id")
        val options = ScheduleRoomOptions(scheduleStartTime = System.currentTimeMillis() / 1000 + 3600)
        // 21 rooms, p0 to p20, which is one more than the first page holds.
        repeat(21) { n -> run { store.scheduleRoom("p${n}_$id", options, it) } }
        val page = Page<RoomInfo>()
        store.getScheduledRoomList("", page)
        idle()
        assertEquals(20, page.items!!.size)
        assertEquals("20", store.getRoomListState().scheduledRoomListCursor.value)
        store.getScheduledRoomList(page.cursor, page)
        idle()
        // The second page brings only the 21st room and an empty cursor, which marks the end.
        // State has grown to 21 entries, so pages are appended rather than replacing the list.
        assertEquals(listOf("p20_$id"), page.items!!.map { it.roomID })
        assertEquals("", page.cursor)
        assertEquals(21, scheduled.size)

        // reset() empties both the list and the cursor in state.
        store.reset()
        assertEquals(emptyList<RoomInfo>(), scheduled)
        assertEquals("", store.getRoomListState().scheduledRoomListCursor.value)
    }

    @Test
    fun scheduledAttendees_addedShowInList_andRemovedLeave() {
        val options = ScheduleRoomOptions(scheduleStartTime = System.currentTimeMillis() / 1000 + 3600, scheduleAttendees = listOf("u1"))
        run { store.scheduleRoom("at_$id", options, it) }
        // Both requests are queued with throwaway pages and run in order by the single idle()
        // below, so the room is already in state when its attendees are loaded into its entry.
        store.getScheduledRoomList("", Page())
        store.getScheduledAttendees("at_$id", "", Page())
        idle()
        assertEquals(listOf("u1"), scheduled.first { it.roomID == "at_$id" }.scheduleAttendees.map { it.userID })
        assertEquals(true, run { store.addScheduledAttendees("at_$id", listOf("u2", "u3"), it) }.ok)
        // Added attendees are appended in the given order after the existing one.
        assertEquals(listOf("u1", "u2", "u3"), scheduled.first { it.roomID == "at_$id" }.scheduleAttendees.map { it.userID })

        run { store.removeScheduledAttendees("at_$id", listOf("u1"), it) }
        // Removal updates the state entry, and a fresh server query below agrees.
        assertEquals(listOf("u2", "u3"), scheduled.first { it.roomID == "at_$id" }.scheduleAttendees.map { it.userID })
        val page = Page<RoomUser>()
        store.getScheduledAttendees("at_$id", "", page)
        idle()
        assertEquals(listOf("u2", "u3"), page.items!!.map { it.userID })
    }

    @Test
    fun callUserToRoom_listsPendingCalls_andTheInviteesAnswersReachTheCaller() {
        run { store.createAndJoinRoom("c1_$id", RoomOptions(), it) }
        // Each callUserToRoom result replaces this map, so the assertions see only the latest
        // call.
        var results: Map<String, CallResult>? = null
        val handler = object : CallUserToRoomCompletionHandler {
            override fun onSuccess(result: Map<String, CallResult>) { results = result }
            override fun onFailure(code: Int, desc: String) {}
        }
        store.callUserToRoom("c1_$id", listOf("b_$id", "c_$id"), completion = handler)
        idle()
        assertEquals(mapOf("b_$id" to CallResult.SUCCESS, "c_$id" to CallResult.SUCCESS), results)
        store.callUserToRoom("c1_$id", listOf("b_$id", owner), completion = handler)
        idle()
        // Calling b again gives ALREADY_CALLED, and calling the owner, who is in the room, gives
        // ALREADY_IN_ROOM; only those two keys appear.
        assertEquals(mapOf("b_$id" to CallResult.ALREADY_CALLED, owner to CallResult.ALREADY_IN_ROOM), results)

        val pending = Page<RoomInvitation>()
        store.getPendingInvitations("c1_$id", "", pending)
        idle()
        // Pending invitations come back in calling order, all PENDING and all sent by the owner.
        assertEquals(listOf("b_$id", "c_$id"), pending.items!!.map { it.invitee.userID })
        assertTrue(pending.items!!.all { it.status == RoomInvitationStatus.PENDING && it.inviter.userID == owner })

        // The invitees answer on their own devices; the server passes the answers on.
        val engineRoom = TUIRoomDefine.RoomInfo().apply { roomId = "c1_$id" }
        // Engine-level answers from b, shaped as the server relays them; only the inviter, the
        // invitee and the room ID are filled in.
        val invitation = TUIConferenceInvitationManager.Invitation().apply {
            inviter.userId = owner
            invitee.userId = "b_$id"
        }
        val observers = TUIConferenceInvitationManager.INSTANCE.observers
        // The observers are called directly and synchronously, so the listener log is complete
        // without idle(). IN_OTHER_CONFERENCE reaches the listener as BUSY.
        observers.forEach { it.onInvitationAccepted(engineRoom, invitation) }
        observers.forEach { it.onInvitationRejected(engineRoom, invitation, TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE) }
        assertEquals(listOf("accepted", "rejected:BUSY"), events.log)
        // events.invitation holds the last answer, the rejection, whose roomInfo.roomID comes from
        // engineRoom.
        assertEquals("c1_$id", events.invitation!!.roomInfo.roomID)

        // Cancelling c leaves only b pending, and b stays listed even after the answers relayed
        // above.
        assertEquals(true, run { store.cancelCall("c1_$id", listOf("c_$id"), it) }.ok)
        store.getPendingInvitations("c1_$id", "", pending)
        idle()
        assertEquals(listOf("b_$id"), pending.items!!.map { it.invitee.userID })
    }

    @Test
    fun roomInvitation_invitee_acceptsOrRejects_andAnUnansweredCallTimesOut() {
        run { store.createAndJoinRoom("c2_$id", RoomOptions(), it) }
        // x is called with 2 as the third argument and no handler; y and z use the default and
        // pass a null completion.
        store.callUserToRoom("c2_$id", listOf("x_$id"), 2, null, null)
        store.callUserToRoom("c2_$id", listOf("y_$id", "z_$id"), completion = null)
        idle()
        // Three simulated seconds later exactly one timeout event has fired, x's, so the calls to
        // y and z are still open for the answers below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("timeout"), events.log)
        assertEquals(RoomInvitationStatus.TIMEOUT, events.invitation!!.status)

        login("y_$id")
        assertEquals(true, run { store.rejectRoomInvitation("c2_$id", InvitationRejectedReason.BUSY, it) }.ok)
        login("z_$id")
        assertEquals(true, run { store.acceptRoomInvitation("c2_$id", it) }.ok)

        val pending = Page<RoomInvitation>()
        store.getPendingInvitations("c2_$id", "", pending)
        idle()
        // x is kept as TIMEOUT and y as REJECTED, while z, who accepted, no longer appears among
        // the pending invitations.
        assertEquals(
            listOf("x_$id" to RoomInvitationStatus.TIMEOUT, "y_$id" to RoomInvitationStatus.REJECTED),
            pending.items!!.map { it.invitee.userID to it.status }
        )
    }
}
