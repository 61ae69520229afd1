/*
 * Shared fixtures for live-room tests under Robolectric. Outcome and EngineOutcome record what a
 * store call or an engine call reported, idle runs the callbacks queued on the main looper, and
 * call pairs a fresh Outcome with that drain. LiveStage builds one live per instance with random
 * ids: it logs the host in, creates the live and joins it. A test can then switch which user the
 * shared engine is signed in as. Events land on whichever side is signed in when the looper is
 * drained, so every helper signs in the intended receiver before it calls idle.
 */
package io.trtc.tuikit.atomicxcore.live

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Captures one CompletionHandler result. ok stays null until a callback fires, so a null after
 * idle means no callback arrived. code and desc are filled only on failure.
 */
class Outcome : CompletionHandler {
    var ok: Boolean? = null
    var code = 0
    var desc = ""
    override fun onSuccess() { ok = true }
    override fun onFailure(code: Int, desc: String) { ok = false; this.code = code; this.desc = desc }
}

/** Engine results of the calls a test makes while playing the guest. */
class EngineOutcome : TUIRoomDefine.ActionCallback, TUIRoomDefine.GetRoomInfoCallback, TUIRoomDefine.RequestCallback {
    /**
     * Both onError overloads store the error here, and every other callback records nothing, so a
     * null error only means that no error was reported.
     */
    var error: TUICommonDefine.Error? = null
    override fun onSuccess() {}
    override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) {}
    override fun onError(error: TUICommonDefine.Error, message: String) { this.error = error }
    override fun onAccepted(requestId: String, userId: String) {}
    override fun onRejected(requestId: String, userId: String, message: String) {}
    override fun onCancelled(requestId: String, userId: String) {}
    override fun onTimeout(requestId: String, userId: String) {}
    override fun onError(requestId: String?, userId: String?, error: TUICommonDefine.Error, message: String) { this.error = error }
}

/**
 * Robolectric keeps the main looper paused, so callbacks the stores post there run only when this
 * drains it.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Drains the looper before returning, so ok is already filled when the caller reads it. An action
 * whose callback never posts leaves ok null.
 */
fun call(action: (CompletionHandler) -> Unit): Outcome = Outcome().also { action(it); idle() }

/**
 * One live per test: the host logs in, builds the seat store, creates the live and joins it. The
 * stand-in server serves this one process, so a test plays the guest by signing the engine in as
 * the guest; events then reach the side that is signed in when they arrive.
 */
class LiveStage(seatMode: TakeSeatMode = TakeSeatMode.FREE, template: Int = 101) {
    /**
     * Eight characters of a random UUID make the host, guest and live ids unique per instance, so
     * lives left by earlier tests in the same process don't collide.
     */
    private val id = UUID.randomUUID().toString().take(8)
    val host = "host_$id"
    val guest = "guest_$id"
    val liveID = "live_$id"
    val engine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    val seats: LiveSeatStore

    /**
     * Logout runs first to clear any user left by an earlier test. The seat store is created for
     * liveID before the live exists. Each step asserts success, so a broken setup fails here
     * rather than in the test body.
     */
    init {
        call { LoginStore.shared.logout(it) }
        assertEquals(true, call { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, host, "sig", it) }.ok)
        seats = LiveSeatStore.create(liveID)
        val info = LiveInfo(liveID = liveID, maxSeatCount = 4, seatMode = seatMode, seatLayoutTemplateID = template)
        assertEquals(true, call { LiveListStore.shared.createLive(info, it) }.ok)
        assertEquals(true, call { LiveListStore.shared.joinLive(liveID, it) }.ok)
    }

    /**
     * Signs the shared engine in directly rather than through LoginStore, so the store's login
     * state still shows the host. The engine's result is not checked.
     */
    fun actAs(userID: String) = TUIRoomEngine.login(RuntimeEnvironment.getApplication(), 1, userID, "sig", EngineOutcome())

    /** The guest enters the live, and takes seat [seatIndex] unless it is null. */
    fun guestEnters(seatIndex: Int? = null): EngineOutcome {
        val outcome = EngineOutcome()
        actAs(guest)
        engine.enterRoom(liveID, TUIRoomDefine.RoomType.LIVE, TUIRoomDefine.EnterRoomOptions(), outcome)
        // The same outcome collects errors from both enterRoom and takeSeat.
        seatIndex?.let { engine.takeSeat(it, 0, outcome) }
        // Switching back to the host before idle delivers the queued events while the host is
        // signed in, so the host's stores see the guest arrive.
        actAs(host)
        idle()
        return outcome
    }

    /** The host acts, and the events arrive on the guest's side. */
    fun hostActsGuestHears(action: (CompletionHandler) -> Unit): Outcome {
        // The action's events are queued while the host is signed in. The switch to the guest
        // before idle makes them land on the guest's side, and the engine is left signed in as the
        // guest.
        actAs(host)
        val outcome = Outcome()
        action(outcome)
        actAs(guest)
        idle()
        return outcome
    }

    /**
     * Returns the first seat whose user matches, or null when that user holds no seat in the
     * current list.
     */
    fun seatOf(userID: String) = seats.liveSeatState.seatList.value.find { it.userInfo.userID == userID }

    /**
     * The engine may be signed in as the guest, so it switches to the host first; leaveLive then
     * runs for the host who created and joined the live.
     */
    fun leave() {
        actAs(host)
        call { LiveListStore.shared.leaveLive(it) }
    }
}
