/*
 * Tests CoHostStore for liveA: outgoing connection requests, their acceptance, timeout and
 * cancellation, leaving a connection, and incoming requests held as pendingRequest. Other hosts
 * act through the engine's shared liveConnectionManager after actAs switches the signed-in user.
 * The test switches back to me before idle(), so results and events arrive in my session. A
 * listener records callbacks as strings so tests can check their order.
 */
package io.trtc.tuikit.atomicxcore.cohost

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.live.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoHostStoreTest {

    /**
     * Request events log the live ID and join or leave events log the user ID, which matches how
     * the assertions build their expected strings.
     */
    private class Events : CoHostListener {
        val log = mutableListOf<String>()
        override fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) { log += "received:${inviter.liveID}:$extensionInfo" }
        override fun onCoHostRequestCancelled(inviter: SeatUserInfo, invitee: SeatUserInfo) { log += "cancelled:${inviter.liveID}:${invitee.userID}" }
        override fun onCoHostRequestAccepted(invitee: SeatUserInfo) { log += "accepted:${invitee.liveID}" }
        override fun onCoHostRequestRejected(invitee: SeatUserInfo) { log += "rejected:${invitee.liveID}" }
        override fun onCoHostRequestTimeout(inviter: SeatUserInfo, invitee: SeatUserInfo) { log += "timeout:${inviter.liveID}:${invitee.liveID}" }
        override fun onCoHostUserJoined(user: SeatUserInfo) { log += "joined:${user.userID}" }
        override fun onCoHostUserLeft(user: SeatUserInfo) { log += "left:${user.userID}" }
    }

    private val world = LiveWorld()
    private val events = Events()
    private val manager = TUIRoomEngine.sharedInstance().liveConnectionManager
    private lateinit var store: CoHostStore
    private val state get() = store.coHostState

    private fun start() {
        world.start()
        store = CoHostStore.create(world.liveA)
        store.addCoHostListener(events)
    }

    @After
    fun leave() = world.leave()

    @Test
    fun acceptedRequestConnectsAndExitDisconnects() {
        start()
        val done = Outcome()
        // The invitee's live appears in seats as soon as the call returns, before idle() has
        // delivered the success callback.
        store.requestHostConnection(world.liveB, CoHostLayoutTemplate.GRID, 30, "hi", done)
        assertEquals(listOf(world.liveB), state.seats.value.map { it.liveID })
        idle()
        assertEquals(true, done.ok)

        // hostB accepts the connection request that liveA sent.
        world.actAs(world.hostB)
        manager.acceptConnection(world.liveA, EngineOutcome())
        world.actAs(world.me)
        idle()
        // Once accepted, the status is CONNECTED and connectedHosts lists me first, then hostB on
        // liveB. The pending seat is cleared.
        assertEquals(CoHostStatus.CONNECTED, state.status.value)
        assertEquals(listOf(world.me, world.hostB), state.connectedHosts.value.map { it.userID })
        assertEquals(world.liveB, state.connectedHosts.value[1].liveID)
        assertEquals(emptyList<SeatUserInfo>(), state.seats.value)
        assertEquals(listOf("accepted:${world.liveB}", "joined:${world.me}", "joined:${world.hostB}"), events.log)

        // Leaving resets the status and hosts and reports each host leaving. drop(3) skips the
        // three events from connecting. A second exit fails because no connection remains.
        assertEquals(true, call { store.exitHostConnection(it) }.ok)
        assertEquals(CoHostStatus.DISCONNECTED, state.status.value)
        assertEquals(emptyList<SeatUserInfo>(), state.connectedHosts.value)
        assertEquals(listOf("left:${world.me}", "left:${world.hostB}"), events.log.drop(3))
        assertEquals(false, call { store.exitHostConnection(it) }.ok)
    }

    @Test
    fun requestToMissingLiveFailsWithEngineCodeAndTimeoutDropsSeat() {
        start()
        // A live that does not exist fails with the engine's ROOM_NOT_EXIST code and leaves no
        // seat behind.
        val missing = call { store.requestHostConnection("none_${world.liveB}", CoHostLayoutTemplate.GRID, 30, null, it) }
        assertEquals(false, missing.ok)
        assertEquals(TUILiveConnectionManager.ConnectionCode.ROOM_NOT_EXIST.value, missing.code)
        assertEquals(emptyList<SeatUserInfo>(), state.seats.value)

        // The 5 second timeout, followed by advancing the clock 5 seconds, drops the seat. The
        // timeout event names liveA as inviter and liveC as invitee.
        assertEquals(true, call { store.requestHostConnection(world.liveC, CoHostLayoutTemplate.GRID, 5, null, it) }.ok)
        idleFor(5)
        assertEquals(emptyList<SeatUserInfo>(), state.seats.value)
        assertEquals(listOf("timeout:${world.liveA}:${world.liveC}"), events.log)

        // The request is sent with no callback, and cancelling it removes its seat straight away.
        store.requestHostConnection(world.liveB, CoHostLayoutTemplate.GRID, 30, null, null)
        assertEquals(true, call { store.cancelHostConnection(world.liveB, it) }.ok)
        assertEquals(emptyList<SeatUserInfo>(), state.seats.value)
    }

    @Test
    fun incomingRequestsAreHeldUntilRejectedOrCancelled() {
        start()
        world.actAs(world.hostB)
        // hostB asks liveA to connect. Requested ignores the results because only my store's
        // reaction is checked.
        manager.requestConnection(listOf(world.liveA), 30, "from b", Requested())
        world.actAs(world.me)
        idle()
        assertEquals(world.hostB, state.pendingRequest.value?.userID)
        assertEquals(true, call { store.rejectHostConnection(world.liveB, it) }.ok)
        assertNull(state.pendingRequest.value)

        world.actAs(world.hostC)
        manager.requestConnection(listOf(world.liveA), 30, "", Requested())
        manager.cancelConnectionRequest(listOf(world.liveA), EngineOutcome())
        world.actAs(world.me)
        idle()
        assertNull(state.pendingRequest.value)
        assertEquals(listOf("received:${world.liveB}:from b", "received:${world.liveC}:", "cancelled:${world.liveC}:${world.me}"), events.log)
        // Accepting a request that was already cancelled fails.
        assertEquals(false, call { store.acceptHostConnection(world.liveC, it) }.ok)
    }
}
