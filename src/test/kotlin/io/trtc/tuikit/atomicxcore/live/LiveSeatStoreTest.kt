/*
 * Tests LiveSeatStore through the seats of a LiveStage: the seat list, taking, moving and leaving
 * seats, locking, admin control of a seated user's devices, move policies, microphone mute, a live
 * without a valid template, and a live that has been left. Calls run through call, which drains
 * the looper; the tests then read seatOf or the seat list from liveSeatState. hostActsGuestHears
 * is used where the guest side must receive an admin action.
 */
package io.trtc.tuikit.atomicxcore.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.MoveSeatPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveSeatStoreTest {

    /**
     * Logs each admin device event, in order, with the policy name where one is given.
     */
    private class AdminEvents : LiveSeatListener {
        val log = mutableListOf<String>()
        override fun onLocalCameraOpenedByAdmin(policy: DeviceControlPolicy) { log += "cameraOpened:$policy" }
        override fun onLocalCameraClosedByAdmin() { log += "cameraClosed" }
        override fun onLocalMicrophoneOpenedByAdmin(policy: DeviceControlPolicy) { log += "microphoneOpened:$policy" }
        override fun onLocalMicrophoneClosedByAdmin() { log += "microphoneClosed" }
    }

    @Test
    fun joinedLiveShowsItsSeatsAndSelfTakesMovesAndLeavesASeat() {
        val stage = LiveStage()
        val seatList = stage.seats.liveSeatState.seatList
        // A fresh live has four seats, 0 to 3, and an empty userID marks a seat as free.
        assertEquals(listOf(0, 1, 2, 3), seatList.value.map { it.index })
        assertTrue(seatList.value.all { it.userInfo.userID.isEmpty() })

        assertEquals(true, call { stage.seats.takeSeat(1, it) }.ok)
        assertEquals(1, stage.seatOf(stage.host)?.index)
        // With no policy, the host moves to a free seat; the old seat 1 is then cleared to an
        // empty userID.
        assertEquals(true, call { stage.seats.moveUserToSeat(stage.host, 2, null, it) }.ok)
        assertEquals(2, stage.seatOf(stage.host)?.index)
        assertEquals("", seatList.value[1].userInfo.userID)
        assertEquals(true, call { stage.seats.leaveSeat(it) }.ok)
        assertNull(stage.seatOf(stage.host))
        stage.leave()
    }

    @Test
    fun lockedSeatRefusesAnotherUserUntilUnlocked() {
        val stage = LiveStage()
        assertEquals(true, call { stage.seats.lockSeat(3, it) }.ok)
        assertTrue(stage.seats.liveSeatState.seatList.value[3].isLocked)

        // The guest's attempt at the locked seat leaves them without a seat.
        stage.guestEnters(seatIndex = 3)
        assertNull(stage.seatOf(stage.guest))

        assertEquals(true, call { stage.seats.unlockSeat(3, it) }.ok)
        // After unlocking, the same attempt reports no error and seats the guest at 3.
        assertNull(stage.guestEnters(seatIndex = 3).error)
        assertEquals(3, stage.seatOf(stage.guest)?.index)
        stage.leave()
    }

    @Test
    fun adminClosesAndOpensASeatedGuestsDevicesAndTheGuestHearsIt() {
        val stage = LiveStage()
        val events = AdminEvents()
        stage.seats.addLiveSeatEventListener(events)
        stage.guestEnters(seatIndex = 2)

        assertEquals(true, stage.hostActsGuestHears { stage.seats.closeRemoteCamera(stage.guest, it) }.ok)
        assertEquals(listOf("cameraClosed"), events.log)
        // The guest's seat entry marks the camera as unavailable once the close has arrived.
        assertFalse(stage.seatOf(stage.guest)!!.userInfo.cameraIsAvailable)

        // Closing the microphone rebuilds the camera lock from the seat, so the camera stays closed.
        stage.hostActsGuestHears { stage.seats.closeRemoteMicrophone(stage.guest, it) }
        assertEquals(listOf("cameraClosed", "microphoneClosed"), events.log)
        val locked = stage.seatOf(stage.guest)!!.userInfo
        assertFalse(locked.cameraIsAvailable || locked.microphoneIsAvailable)

        // UNLOCK_ONLY opens only the camera; the microphone closed above stays unavailable.
        stage.hostActsGuestHears { stage.seats.openRemoteCamera(stage.guest, DeviceControlPolicy.UNLOCK_ONLY, it) }
        assertEquals("cameraOpened:UNLOCK_ONLY", events.log.last())
        val opened = stage.seatOf(stage.guest)!!.userInfo
        assertTrue(opened.cameraIsAvailable)
        assertFalse(opened.microphoneIsAvailable)
        stage.leave()
    }

    @Test
    fun adminDeviceActionsOnAUserWithoutSeatFailAtOnce() {
        val stage = LiveStage()
        stage.guestEnters()
        // Checked with no idle, so the failure is reported before the call returns.
        val closed = Outcome().also { stage.seats.closeRemoteCamera(stage.guest, it) }
        assertEquals(false, closed.ok)
        // The code and the description are compared as one pair; the description is matched as
        // written.
        assertEquals(TUICommonDefine.Error.FAILED.value to "user not find", closed.code to closed.desc)
        stage.leave()
    }

    @Test
    fun adminMovesAnotherUserByPolicyAndKicksThemOff() {
        val stage = LiveStage()
        // The guest sits at 1 and the host at 2, so the guest's move to 2 meets an occupied seat.
        stage.guestEnters(seatIndex = 1)
        assertEquals(true, call { stage.seats.takeSeat(2, it) }.ok)

        // No policy means ABORT_WHEN_OCCUPIED.
        val aborted = call { stage.seats.moveUserToSeat(stage.guest, 2, null, it) }
        assertEquals(TUICommonDefine.Error.FAILED.value, aborted.code)
        assertEquals(true, call { stage.seats.moveUserToSeat(stage.guest, 2, MoveSeatPolicy.SWAP_POSITION, it) }.ok)
        // SWAP_POSITION exchanges the two users: the guest ends at 2 and the host at 1.
        assertEquals(2 to 1, stage.seatOf(stage.guest)?.index to stage.seatOf(stage.host)?.index)

        assertEquals(true, call { stage.seats.kickUserOutOfSeat(stage.guest, it) }.ok)
        assertNull(stage.seatOf(stage.guest))
        stage.leave()
    }

    @Test
    fun unmuteFollowsTheSeatAndFailsWhileTheMicrophoneIsLocked() {
        val stage = LiveStage()
        call { stage.seats.takeSeat(0, it) }
        assertEquals(true, call { stage.seats.unmuteMicrophone(it) }.ok)
        assertEquals(DeviceStatus.ON, stage.seatOf(stage.host)!!.userInfo.microphoneStatus)
        // The volume event fed to the observers shows up in speakingUsers, keyed by user.
        stage.engine.observers.forEach { it.onUserVoiceVolumeChanged(mapOf(stage.host to 60)) }
        assertEquals(mapOf(stage.host to 60), stage.seats.liveSeatState.speakingUsers.value)
        stage.seats.muteMicrophone()
        // muteMicrophone takes no handler, so the looper is drained before the seat's status is
        // read.
        idle()
        assertEquals(DeviceStatus.OFF, stage.seatOf(stage.host)!!.userInfo.microphoneStatus)

        // The host closes their own microphone as admin, which locks it.
        call { stage.seats.closeRemoteMicrophone(stage.host, it) }
        val refused = call { stage.seats.unmuteMicrophone(it) }
        // While locked, unmute fails with FAILED and the status stays OFF.
        assertEquals(TUICommonDefine.Error.FAILED.value, refused.code)
        assertEquals(DeviceStatus.OFF, stage.seatOf(stage.host)!!.userInfo.microphoneStatus)
        stage.leave()
    }

    @Test
    fun liveWithoutValidTemplateTakesCanvasAndSeatsFromTheLayout() {
        // Template 0 makes the store build the seats and canvas from the layout.
        val stage = LiveStage(template = 0)
        val state = stage.seats.liveSeatState
        call { stage.seats.takeSeat(1, it) }
        assertEquals(stage.host, state.seatList.value[1].userInfo.userID)
        // Seat entries built from the layout carry the live's ID.
        assertEquals(stage.liveID, state.seatList.value[1].userInfo.liveID)
        assertTrue(state.seatList.value[1].userInfo.cameraIsAvailable)
        // Closing the camera keeps the microphone as open to the user as the layout shows it.
        assertEquals(true, call { stage.seats.closeRemoteCamera(stage.host, it) }.ok)
        assertFalse(state.seatList.value[1].userInfo.cameraIsAvailable)
        assertEquals(true, call { stage.seats.unmuteMicrophone(it) }.ok)
        assertEquals(DeviceStatus.ON, state.seatList.value[1].userInfo.microphoneStatus)
        stage.leave()
    }

    @Test
    fun leftLiveNoLongerFollowsItsSeats() {
        val stage = LiveStage()
        // The live is left before the guest sits down, so the store no longer follows the seats
        // and never shows the guest.
        stage.leave()
        stage.guestEnters(seatIndex = 0)
        assertNull(stage.seatOf(stage.guest))
    }
}
