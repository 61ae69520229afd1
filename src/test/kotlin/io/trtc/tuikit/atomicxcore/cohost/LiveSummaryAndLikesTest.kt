package io.trtc.tuikit.atomicxcore.cohost

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LikesStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.live.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveSummaryAndLikesTest {

    private val world = LiveWorld()
    private val engine = TUIRoomEngine.sharedInstance()

    @After
    fun leave() = world.leave()

    @Test
    fun summaryHoldsTheLiveStatisticsAndItsDurationTicksWhileJoined() {
        world.start()
        TUIRoomEngine.rooms[world.liveA]!!.users[world.hostB] = TUIRoomDefine.UserInfo().apply { userId = world.hostB }
        val store = LiveSummaryStore.create(world.liveA)
        idle()
        val summary = store.liveSummaryState.summaryData
        assertEquals(1L, summary.value.totalViewers)
        val fetched = summary.value.totalDuration

        val deadline = System.currentTimeMillis() + 5000
        while (summary.value.totalDuration == fetched && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        assertEquals(fetched + 1000, summary.value.totalDuration)

        val viewer = TUIRoomDefine.UserInfo().apply { userId = world.hostC }
        TUIRoomEngine.rooms[world.liveA]!!.users[world.hostC] = viewer
        engine.observers.forEach { it.onRemoteUserEnterRoom(world.liveA, viewer) }
        idle()
        assertEquals(2L, summary.value.totalViewers)
        // The viewers update leaves the ticked duration alone: it still differs from the fetch by whole ticks.
        assertEquals(0L, (summary.value.totalDuration - fetched) % 1000)

        world.leave()
        val atLeave = summary.value.totalDuration
        Thread.sleep(1300)
        idle()
        assertEquals(atLeave, summary.value.totalDuration)
    }

    @Test
    fun likesMessageSetsTheLikesCount() {
        world.start()
        val likes = LikesStore.create(world.liveA)
        val gifts = engine.getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager
        val sender = TUIRoomDefine.UserInfo().apply { userId = world.hostB }
        gifts.observers.forEach { it.onReceiveLikesMessage(world.liveA, 5, sender) }
        gifts.observers.forEach { it.onReceiveLikesMessage(world.liveA, 3, sender) }
        assertEquals(3L, likes.likesState.likesCount.value)
        val summary = LiveSummaryStore.create(world.liveA).liveSummaryState.summaryData
        idle()
        assertEquals(3L, summary.value.totalLikesReceived)

        world.leave()
        gifts.observers.forEach { it.onReceiveLikesMessage(world.liveA, 9, sender) }
        assertEquals(3L, likes.likesState.likesCount.value)
    }
}
