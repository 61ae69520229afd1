/*
 * Shared setup for the live tests. LiveWorld gives each test its own user and live IDs, signs in
 * as other hosts to create their lives, and then signs in as me to create and join liveA.
 * Requested is a connection callback that drops its results, for requests that a test sends while
 * playing another host. idleFor advances the main looper clock by whole seconds to trigger
 * timeouts and durations.
 */
package io.trtc.tuikit.atomicxcore.cohost

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.live.*
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Connection request results, for requests a test sends while playing another host. */
class Requested : TUILiveConnectionManager.ConnectionRequestCallback {
    /**
     * Both outcomes are ignored, because tests check the effect on the receiving store instead.
     */
    override fun onSuccess(result: Map<String, TUILiveConnectionManager.ConnectionCode>) {}
    override fun onError(error: TUICommonDefine.Error, message: String) {}
}

/**
 * Runs every main-looper task that falls due within the given number of seconds of looper time.
 */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Unique ids per test: me hosts liveA; hostB and hostC host liveB and liveC. */
class LiveWorld {
    // A random 8-character suffix keeps IDs apart between tests that share one process and engine,
    // so data left by one test does not match another test's IDs.
    private val id = UUID.randomUUID().toString().take(8)
    val me = "me_$id"
    val hostB = "b_$id"
    val hostC = "c_$id"
    val liveA = "liveA_$id"
    val liveB = "liveB_$id"
    val liveC = "liveC_$id"

    /** Signs this process in as another user, to play that user against the stand-in server. */
    fun actAs(userID: String) = TUIRoomEngine.login(RuntimeEnvironment.getApplication(), 1, userID, "sig", EngineOutcome())

    /** hostB and hostC create their lives, then I log in, create liveA and join it. */
    fun start(vararg others: Pair<String, String> = arrayOf(hostB to liveB, hostC to liveC)) {
        // Each other host signs in and creates its own live, which makes that host its owner.
        for ((host, live) in others) {
            actAs(host)
            assertEquals(true, call { LiveListStore.shared.createLive(LiveInfo(liveID = live), it) }.ok)
        }
        // The logout result is not checked, so start() also works when nobody is signed in.
        call { LoginStore.shared.logout(it) }
        assertEquals(true, call { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, me, "sig", it) }.ok)
        assertEquals(true, call { LiveListStore.shared.createLive(LiveInfo(liveID = liveA), it) }.ok)
        assertEquals(true, call { LiveListStore.shared.joinLive(liveA, it) }.ok)
    }

    fun leave() {
        // The result is ignored because this runs after each test, including tests that already
        // left their live.
        call { LiveListStore.shared.leaveLive(it) }
    }
}
