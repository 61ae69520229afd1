/*
 * Tests LiveSummaryStore and LikesStore on liveA. The summary follows the viewer count while
 * joined, and its duration grows by 1000 ms on each tick. Ticks run on a clock that Robolectric's
 * looper does not control, so tickWithin waits in real time for one to be posted to the main
 * looper. A likes message sets the likes count rather than adding to it, and nothing changes after
 * leaving.
 */
package io.trtc.tuikit.atomicxcore.cohost

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LikesStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.live.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.locks.LockSupport

@RunWith(RobolectricTestRunner::class)
class LiveSummaryAndLikesTest {

    private val world = LiveWorld()
    private val engine = TUIRoomEngine.sharedInstance()

    @After
    fun leave() = world.leave()

    /** A viewer enters liveA: the stand-in signed in as the viewer, then the server tells the room. */
    private fun enter(userID: String) {
        world.actAs(userID)
        engine.enterRoom(world.liveA, TUIRoomDefine.RoomType.LIVE, TUIRoomDefine.EnterRoomOptions(), EngineOutcome())
        world.actAs(world.me)
        engine.observers.forEach { it.onRemoteUserEnterRoom(world.liveA, TUIRoomDefine.UserInfo().apply { userId = userID }) }
        idle()
    }

    /**
     * The duration ticker delays on Dispatchers.IO, whose clock the looper's does not drive: waits up
     * to [millis] for a tick to reach the main looper, and runs it.
     */
    private fun tickWithin(millis: Long): Boolean {
        // Polls every 10 ms of real time until the main looper has a queued task or the deadline
        // passes. For example, 3000 ms gives a deadline of 3,000,000,000 ns from now.
        val main = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + millis * 1_000_000
        while (main.isIdle && System.nanoTime() < deadline) LockSupport.parkNanos(10_000_000)
        // isIdle is read before idle() runs, so the result says whether a task was waiting, and
        // that task has already been run when the method returns.
        return !main.isIdle.also { idle() }
    }

    @Test
    fun summaryHoldsTheLiveStatisticsAndItsDurationTicksWhileJoined() {
        world.start()
        val summary = LiveSummaryStore.create(world.liveA).liveSummaryState.summaryData
        enter(world.hostB)
        // One announced viewer gives a totalViewers of 1.
        assertEquals(1L, summary.value.totalViewers)
        val fetched = summary.value.totalDuration

        // One tick adds exactly 1000 to the duration that was fetched on join.
        assertTrue(tickWithin(3000))
        assertEquals(fetched + 1000, summary.value.totalDuration)

        enter(world.hostC)
        assertEquals(2L, summary.value.totalViewers)
        // The viewers update leaves the ticked duration alone: it still differs from the fetch by whole ticks.
        assertEquals(0L, (summary.value.totalDuration - fetched) % 1000)

        // After leaving, no tick arrives within 1300 ms, which is longer than one 1000 ms step,
        // and the duration stays where it was.
        world.leave()
        val atLeave = summary.value.totalDuration
        assertFalse(tickWithin(1300))
        assertEquals(atLeave, summary.value.totalDuration)
    }

    @Test
    fun likesMessageSetsTheLikesCount() {
        world.start()
        val likes = LikesStore.create(world.liveA)
        val gifts = engine.getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager
        val sender = TUIRoomDefine.UserInfo().apply { userId = world.hostB }
        // Two messages carrying 5 and then 3 leave the count at 3, not 8, so each message replaces
        // the count.
        gifts.observers.forEach { it.onReceiveLikesMessage(world.liveA, 5, sender) }
        gifts.observers.forEach { it.onReceiveLikesMessage(world.liveA, 3, sender) }
        assertEquals(3L, likes.likesState.likesCount.value)
        // A summary store created after the messages still shows the 3 likes once idle() has run.
        val summary = LiveSummaryStore.create(world.liveA).liveSummaryState.summaryData
        idle()
        assertEquals(3L, summary.value.totalLikesReceived)

        world.leave()
        // After leaving, a message with 9 is ignored and the count stays 3.
        gifts.observers.forEach { it.onReceiveLikesMessage(world.liveA, 9, sender) }
        assertEquals(3L, likes.likesState.likesCount.value)
    }
}
