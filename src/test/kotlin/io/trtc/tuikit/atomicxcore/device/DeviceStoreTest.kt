/*
 * Tests the shared DeviceStore under Robolectric together with the shared room engine. setUp logs
 * in a fresh user and only then takes the shared store, clearing its focus and resetting its
 * state, because the same store carries over between tests. Tests either call store methods and
 * read deviceState, or feed the engine's observers directly to simulate engine events. tearDown
 * clears the focus and exits any room a test entered.
 */
package io.trtc.tuikit.atomicxcore.device

import android.os.Looper
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallListStore
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStore
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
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
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeviceStoreTest {

    /**
     * One recorder serves both store calls and room engine calls. ok is null until a callback
     * runs, true on success and false on either failure path.
     */
    private class Done : CompletionHandler, TUIRoomDefine.ActionCallback {
        var ok: Boolean? = null
        override fun onSuccess() { ok = true }
        override fun onFailure(code: Int, desc: String) { ok = false }
        override fun onError(error: TUICommonDefine.Error, message: String) { ok = false }
    }

    /**
     * One random suffix per test instance, shared by the user and room IDs, so users and rooms
     * from different tests never collide.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val self = "dev_$id"
    private val engine = TUIRoomEngine.sharedInstance()
    private lateinit var store: DeviceStore
    private val state get() = store.deviceState

    /**
     * A single pass over the looper, unlike the five passes of the contact helpers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Issues the call, drains the looper once, and returns the recorder to read.
     */
    private fun run(action: (CompletionHandler) -> Unit): Done = Done().also { action(it); idle() }

    @Before
    fun setUp() {
        // Logout's result is ignored; only the login must succeed.
        LoginStore.shared.logout(Done())
        idle()
        val done = run { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, self, "sig", it) }
        assertEquals(true, done.ok)
        // Built after login, so the store finds the app's Context for its call engine.
        store = DeviceStore.shared()
        // Focus and device state persist on the shared store, so both are cleared before every
        // test.
        store.setFocus(DeviceFocusOwner.NONE)
        store.reset()
    }

    @After
    fun tearDown() {
        store.setFocus(DeviceFocusOwner.NONE)
        engine.exitRoom(false, Done())
        idle()
    }

    /** Plays another user who creates a room with the camera locked for all, then enters it as a member. */
    private fun enterRoomWithCameraLocked() {
        val roomId = "locked_$id"
        val created = Done()
        TUIRoomEngine.login(RuntimeEnvironment.getApplication(), 1, "owner_$id", "sig", Done())
        engine.createRoom(TUIRoomDefine.RoomInfo().apply {
            this.roomId = roomId
            isCameraDisableForAllUser = true
        }, created)
        TUIRoomEngine.login(RuntimeEnvironment.getApplication(), 1, self, "sig", Done())
        // Set only by onSuccess; an error leaves it false, which fails the assertion below.
        var entered = false
        engine.enterRoom(roomId, TUIRoomDefine.RoomType.CONFERENCE, null, object : TUIRoomDefine.GetRoomInfoCallback {
            override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) { entered = true }
            override fun onError(error: TUICommonDefine.Error, message: String) {}
        })
        idle()
        assertTrue(created.ok == true && entered)
    }

    @Test
    fun microphone_opensAndCloses() {
        val done = run { store.openLocalMicrophone(it) }
        assertEquals(true, done.ok)
        assertEquals(DeviceStatus.ON, state.microphoneStatus.value)

        store.closeLocalMicrophone()
        assertEquals(DeviceStatus.OFF, state.microphoneStatus.value)
    }

    @Test
    fun camera_opensOnTheChosenSide() {
        // The quality is set before the camera opens, and the state holds it at once.
        store.updateVideoQuality(VideoQuality.QUALITY_720P)
        assertEquals(VideoQuality.QUALITY_720P, state.videoQuality.value)

        // false opens the back camera, which isFrontCamera reports below.
        val done = run { store.openLocalCamera(false, it) }
        assertEquals(true, done.ok)
        assertEquals(DeviceStatus.ON, state.cameraStatus.value)
        assertFalse(state.isFrontCamera.value)

        store.closeLocalCamera()
        assertEquals(DeviceStatus.OFF, state.cameraStatus.value)
    }

    @Test
    fun camera_lockedForAllByTheRoomAdmin_failsAndStaysOff() {
        enterRoomWithCameraLocked()

        val done = run { store.openLocalCamera(true, it) }
        // The locked room makes the open fail, and the status must not move to ON.
        assertEquals(false, done.ok)
        assertEquals(DeviceStatus.OFF, state.cameraStatus.value)
    }

    @Test
    fun callFocus_sendsMicrophoneAndCameraToTheCallEngine_andTheCallsSelfShowsThem() {
        val callSelf = CallParticipantStore.shared.observerState.selfInfo
        // A video call must be underway before the focus moves to CALL, so the device operations
        // below go to the call engine.
        CallListStore.shared.calls(listOf("peer_$id"), TUICallDefine.MediaType.Video, TUICallDefine.CallParams(), null)
        idle()
        store.setFocus(DeviceFocusOwner.CALL)

        assertEquals(true, run { store.openLocalMicrophone(it) }.ok)
        assertEquals(DeviceStatus.ON, state.microphoneStatus.value)
        // The call's own participant entry mirrors the device store's microphone.
        assertTrue(callSelf.value.isMicrophoneOpened)

        assertEquals(true, run { store.openLocalCamera(false, it) }.ok)
        assertTrue(callSelf.value.isCameraOpened)

        store.closeLocalMicrophone()
        store.closeLocalCamera()
        // Closing does not use run, so the looper is drained here before the call's entry is
        // checked.
        idle()
        assertFalse(callSelf.value.isMicrophoneOpened || callSelf.value.isCameraOpened)
        assertEquals(DeviceStatus.OFF, state.cameraStatus.value)
        // Hangs up so that no call remains open for later tests.
        CallListStore.shared.hangup(null)
    }

    @Test
    fun engineEvents_forSelf_setAudioLevelAndNetworkInfo_othersAreIgnored() {
        // Only self's values may reach the state; the other user's quality 6 and volume 90 must be
        // ignored.
        val mine = TUICommonDefine.NetworkInfo().apply { userId = self; quality = 2; upLoss = 5; delay = 80 }
        val theirs = TUICommonDefine.NetworkInfo().apply { userId = "other_$id"; quality = 6 }
        // Observers are called directly and the state is read with no idle, so the store applies
        // these events without posting to the looper.
        engine.observers.forEach {
            it.onUserVoiceVolumeChanged(mapOf(self to 42, "other_$id" to 90))
            it.onUserNetworkQualityChanged(mapOf(self to mine, "other_$id" to theirs))
        }
        assertEquals(42, state.audioLevel.value)
        assertEquals(NetworkInfo(userID = self, quality = 2, upLoss = 5, delay = 80), state.networkInfo.value)
    }

    @Test
    fun reset_restoresDefaults_andClosesDevices() {
        // Every setting is moved off its default first, so the checks below show what reset
        // restores.
        run { store.openLocalMicrophone(it) }
        run { store.openLocalCamera(false, it) }
        store.setCaptureVolume(10)
        store.setOutputVolume(20)
        store.setAudioRoute(AudioRoute.EARPIECE)
        store.switchMirror(MirrorType.ENABLE)
        store.updateVideoQuality(VideoQuality.QUALITY_360P)
        store.startScreenShare()
        engine.observers.forEach { it.onUserVoiceVolumeChanged(mapOf(self to 70)) }

        // reset closes the devices and returns each value to its default: volumes 100, audio level
        // 0, front camera, speakerphone, mirror AUTO, 1080P and screen share OFF.
        store.reset()
        assertEquals(DeviceStatus.OFF, state.microphoneStatus.value)
        assertEquals(DeviceStatus.OFF, state.cameraStatus.value)
        assertEquals(100, state.captureVolume.value)
        assertEquals(100, state.outputVolume.value)
        assertEquals(0, state.audioLevel.value)
        assertTrue(state.isFrontCamera.value)
        assertEquals(AudioRoute.SPEAKERPHONE, state.currentAudioRoute.value)
        assertEquals(MirrorType.AUTO, state.mirrorType.value)
        assertEquals(VideoQuality.QUALITY_1080P, state.videoQuality.value)
        assertEquals(DeviceStatus.OFF, state.screenShareStatus.value)
    }
}
