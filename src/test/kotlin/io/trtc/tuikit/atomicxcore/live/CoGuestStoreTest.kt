/*
 * Tests CoGuestStore with a LiveStage that plays both the host and a guest in one live. Both
 * listener interfaces are attached through open(), so host-side and guest-side events land in one
 * ordered log. Requests are usually issued after switching to one user, and the looper is drained
 * after switching back, so the other side's events and state can be checked. Each test ends with
 * stage.leave().
 */
package io.trtc.tuikit.atomicxcore.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.cohost.idleFor
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoGuestStoreTest {

    /**
     * Records each host and guest callback as one string, in order of arrival; the application
     * answer records no user ID.
     */
    private class Events : HostListener, GuestListener {
        val log = mutableListOf<String>()
        override fun onGuestApplicationReceived(guestUser: LiveUserInfo) { log += "applied:${guestUser.userID}" }
        override fun onGuestApplicationCancelled(guestUser: LiveUserInfo) { log += "applicationCancelled:${guestUser.userID}" }
        override fun onHostInvitationResponded(isAccept: Boolean, guestUser: LiveUserInfo) { log += "invitationAnswered:$isAccept:${guestUser.userID}" }
        override fun onHostInvitationReceived(hostUser: LiveUserInfo) { log += "invited:${hostUser.userID}" }
        override fun onHostInvitationCancelled(hostUser: LiveUserInfo) { log += "invitationCancelled:${hostUser.userID}" }
        override fun onGuestApplicationResponded(isAccept: Boolean, hostUser: LiveUserInfo) { log += "applicationAnswered:$isAccept" }
        override fun onKickedOffSeat(seatIndex: Int, hostUser: LiveUserInfo) { log += "kicked:$seatIndex:${hostUser.userID}" }
    }

    /**
     * JUnit creates a new test instance for each test, so each log starts empty.
     */
    private val events = Events()

    /** The live's co-guest store, with this test's listeners. */
    private fun open(stage: LiveStage): CoGuestStore =
        CoGuestStore.create(stage.liveID).also {
            it.addHostListener(events)
            it.addGuestListener(events)
        }

    @Test
    fun guestApplicationReachesTheHostAndAcceptingSeatsTheGuest() {
        val stage = LiveStage(TakeSeatMode.APPLY)
        val coGuest = open(stage)
        stage.guestEnters()
        stage.actAs(stage.guest)
        // Asks for seat 1 with a timeout of 30; the outcome is kept so it can be checked once the
        // host has answered.
        val applied = Outcome().also { coGuest.applyForSeat(1, 30, null, it) }
        stage.actAs(stage.host)
        idle()
        assertEquals(listOf("applied:${stage.guest}"), events.log)
        assertEquals(listOf(stage.guest), coGuest.coGuestState.applicants.value.map { it.userID })

        // Accepting moves the guest from applicants to connected and seats them at the requested
        // index 1.
        assertEquals(true, call { coGuest.acceptApplication(stage.guest, it) }.ok)
        assertEquals(true, applied.ok)
        assertTrue(coGuest.coGuestState.applicants.value.isEmpty())
        assertEquals(listOf(stage.guest), coGuest.coGuestState.connected.value.map { it.userID })
        assertEquals(1, stage.seatOf(stage.guest)?.index)
        stage.leave()
    }

    @Test
    fun hostJoiningLaterFetchesThePendingApplications() {
        val stage = LiveStage(TakeSeatMode.APPLY)
        // The host leaves before the guest applies, so the request waits without a host store to
        // hear it.
        stage.leave()
        stage.guestEnters()
        stage.actAs(stage.guest)
        // The guest applies through the engine directly rather than through CoGuestStore.
        stage.engine.takeSeat(1, 30, EngineOutcome())
        stage.actAs(stage.host)
        idle()
        assertEquals(true, call { LiveListStore.shared.joinLive(stage.liveID, it) }.ok)
        val coGuest = open(stage)
        // The new store lists the pending application at once, with no fetch call made.
        assertEquals(listOf(stage.guest), coGuest.coGuestState.applicants.value.map { it.userID })
        assertEquals(true, call { coGuest.rejectApplication(stage.guest, it) }.ok)
        assertTrue(coGuest.coGuestState.applicants.value.isEmpty())
        assertNull(stage.seatOf(stage.guest))
        stage.leave()
    }

    @Test
    fun cancelledOrTimedOutApplicationLeavesTheHostsListAndAnswersNeedARequest() {
        val stage = LiveStage(TakeSeatMode.APPLY)
        val coGuest = open(stage)
        // With nothing pending, cancelling fails with this description.
        assertEquals("No application is requesting", call { coGuest.cancelApplication(it) }.desc)
        stage.guestEnters()
        stage.actAs(stage.guest)
        // No handler is passed here; only the host-side effects are checked.
        coGuest.applyForSeat(1, 30, null, null)
        stage.actAs(stage.host)
        idle()

        stage.actAs(stage.guest)
        val cancelled = Outcome().also { coGuest.cancelApplication(it) }
        stage.actAs(stage.host)
        idle()
        assertEquals(true, cancelled.ok)
        assertEquals("applicationCancelled:${stage.guest}", events.log.last())
        assertTrue(coGuest.coGuestState.applicants.value.isEmpty())
        val accepted = call { coGuest.acceptApplication(stage.guest, it) }
        // Once cancelled, the application can no longer be accepted: the call fails with FAILED
        // and "Not receiving requests".
        assertEquals(TUICommonDefine.Error.FAILED.value to "Not receiving requests", accepted.code to accepted.desc)

        stage.actAs(stage.guest)
        // A timeout of 5; idleFor(5) then runs past it, after which the application must have left
        // the host's list.
        coGuest.applyForSeat(1, 5, null, null)
        stage.actAs(stage.host)
        idle()
        assertEquals(listOf(stage.guest), coGuest.coGuestState.applicants.value.map { it.userID })
        idleFor(5)
        assertTrue(coGuest.coGuestState.applicants.value.isEmpty())
        stage.leave()
    }

    @Test
    fun hostInvitationAcceptedByTheGuestSeatsThemAndClearsTheInvitee() {
        val stage = LiveStage(TakeSeatMode.APPLY)
        val coGuest = open(stage)
        stage.guestEnters()
        // Invites the guest to seat 2 with a timeout of 30; the returned outcome settles only when
        // the guest answers.
        val invited = stage.hostActsGuestHears { coGuest.inviteToSeat(stage.guest, 2, 30, null, it) }
        // The guest hears the invitation from the host, so the log holds the host's ID.
        assertEquals(listOf("invited:${stage.host}"), events.log)
        assertEquals(listOf(stage.guest), coGuest.coGuestState.invitees.value.map { it.userID })

        // Answered with no handler; the effect is checked on the host side after the looper
        // drains.
        coGuest.acceptInvitation(stage.host, null)
        stage.actAs(stage.host)
        idle()
        assertEquals(true, invited.ok)
        assertEquals("invitationAnswered:true:${stage.guest}", events.log.last())
        assertTrue(coGuest.coGuestState.invitees.value.isEmpty())
        assertEquals(2, stage.seatOf(stage.guest)?.index)
        stage.leave()
    }

    @Test
    fun cancelledInvitationReachesTheGuest() {
        val stage = LiveStage(TakeSeatMode.APPLY)
        val coGuest = open(stage)
        // Cancelling with no invitation pending fails with this description.
        assertEquals("No invitation is requesting", call { coGuest.cancelInvitation(stage.guest, it) }.desc)
        stage.guestEnters()
        stage.hostActsGuestHears { coGuest.inviteToSeat(stage.guest, 2, 30, null, it) }

        assertEquals(true, stage.hostActsGuestHears { coGuest.cancelInvitation(stage.guest, it) }.ok)
        assertEquals("invitationCancelled:${stage.host}", events.log.last())
        assertTrue(coGuest.coGuestState.invitees.value.isEmpty())
        // After the cancel, the guest has nothing to reject and gets "Not receiving requests".
        assertEquals("Not receiving requests", call { coGuest.rejectInvitation(stage.host, it) }.desc)
        stage.leave()
    }

    @Test
    fun kickedGuestHearsItAndDisconnectLeavesTheSeat() {
        // The default mode seats the guest directly, with no application.
        val stage = LiveStage()
        val coGuest = open(stage)
        stage.guestEnters(seatIndex = 3)
        assertEquals(listOf(stage.guest), coGuest.coGuestState.connected.value.map { it.userID })

        stage.hostActsGuestHears { stage.seats.kickUserOutOfSeat(stage.guest, it) }
        // The kick names the seat the guest held and the host who acted.
        assertEquals(listOf("kicked:3:${stage.host}"), events.log)
        assertTrue(coGuest.coGuestState.connected.value.isEmpty())

        // Seats the guest again, so the disconnect below has a seat to leave.
        stage.guestEnters(seatIndex = 0)
        stage.actAs(stage.guest)
        assertEquals(true, call { coGuest.disconnect(it) }.ok)
        assertNull(stage.seatOf(stage.guest))
        assertTrue(coGuest.coGuestState.connected.value.isEmpty())
        stage.leave()
    }
}
