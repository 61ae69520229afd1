/*
 * Tests LiveAudienceStore's audience list and count for liveA: viewers joining, leaving and being
 * kicked, administrator rights and message bans, and fetching the list. A viewer enters by signing
 * in as that user and entering the room through the engine. Where a test wants the store to react
 * at once, it also pushes onRemoteUserEnterRoom to every engine observer. Users who entered
 * without that event show up only after fetchAudienceList.
 */
package io.trtc.tuikit.atomicxcore.cohost

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.live.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveAudienceStoreTest {

    private class Events : LiveAudienceListener {
        val log = mutableListOf<String>()
        override fun onAudienceJoined(audience: LiveUserInfo) { log += "joined:${audience.userID}" }
        override fun onAudienceLeft(audience: LiveUserInfo) { log += "left:${audience.userID}" }
        override fun onAudienceMessageDisabled(userID: String, isDisable: Boolean) { log += "muted:$userID:$isDisable" }
    }

    private val world = LiveWorld()
    private val events = Events()
    private val engine = TUIRoomEngine.sharedInstance()
    private lateinit var store: LiveAudienceStore
    /**
     * User IDs in list order, so assertions also check the order of arrival.
     */
    private val audience get() = store.liveAudienceState.audienceList.value.map { it.userID }

    /** A user enters the live: the stand-in is signed in as that user, then as me again. */
    private fun enterRoom(userID: String, liveID: String = world.liveA) {
        world.actAs(userID)
        engine.enterRoom(liveID, TUIRoomDefine.RoomType.LIVE, TUIRoomDefine.EnterRoomOptions(), EngineOutcome())
        // Signing back in as me before idle() makes the entry's results and events arrive in my
        // session.
        world.actAs(world.me)
        idle()
    }

    /** A viewer enters liveA, and the server tells the room. */
    private fun enter(userID: String) {
        enterRoom(userID)
        engine.observers.forEach { it.onRemoteUserEnterRoom(world.liveA, TUIRoomDefine.UserInfo().apply { userId = userID }) }
        idle()
    }

    private fun start() {
        world.start()
        store = LiveAudienceStore.create(world.liveA)
        store.addLiveAudienceListener(events)
        // Runs idle() so any work started by creating the store is done before the test acts.
        idle()
    }

    @After
    fun leave() = world.leave()

    @Test
    fun audienceFollowsEnteringLeavingAndKickedUsers() {
        start()
        enter(world.hostB)
        enter(world.hostC)
        // The list keeps entry order, and the count matches the number of announced viewers.
        assertEquals(listOf(world.hostB, world.hostC), audience)
        assertEquals(2, store.liveAudienceState.audienceCount.value)

        // An engine leave event for hostB removes only that user.
        engine.observers.forEach { it.onRemoteUserLeaveRoom(world.liveA, TUIRoomDefine.UserInfo().apply { userId = world.hostB }) }
        idle()
        assertEquals(listOf(world.hostC), audience)

        // Kicking hostC removes them at once and fires a left event. A second kick fails because
        // hostC is no longer in the room.
        assertEquals(true, call { store.kickUserOutOfRoom(world.hostC, it) }.ok)
        assertEquals(emptyList<String>(), audience)
        assertEquals(listOf("joined:${world.hostB}", "joined:${world.hostC}", "left:${world.hostB}", "left:${world.hostC}"), events.log)
        assertEquals(false, call { store.kickUserOutOfRoom(world.hostC, it) }.ok)
    }

    @Test
    fun anAdministratorMayBanMessagesUntilRevokedAndFetchSkipsTheOwner() {
        start()
        enter(world.hostB)
        enterRoom(world.hostC)
        // I, the owner, make hostB an administrator. Signed in as hostB, the message ban on hostC
        // succeeds and is reported. After the right is revoked, the same call as hostB fails.
        assertEquals(true, call { store.setAdministrator(world.hostB, it) }.ok)
        world.actAs(world.hostB)
        assertEquals(true, call { store.disableSendMessage(world.hostC, true, it) }.ok)
        assertEquals("muted:${world.hostC}:true", events.log.last())
        world.actAs(world.me)
        assertEquals(true, call { store.revokeAdministrator(world.hostB, it) }.ok)
        world.actAs(world.hostB)
        assertEquals(false, call { store.disableSendMessage(world.hostC, false, it) }.ok)
        world.actAs(world.me)

        // hostC entered without an announcement, so only the fetch adds them. The owner, me, is
        // left out of the list.
        assertEquals(true, call { store.fetchAudienceList(it) }.ok)
        assertEquals(listOf(world.hostB, world.hostC), audience)
    }

    @Test
    fun joiningAnotherLiveLeavesTheFirstAndAStoreMadeAfterJoiningShowsItsAudience() {
        start()
        enterRoom(world.hostB, world.liveB)
        enterRoom(world.hostC, world.liveB)
        // Joining liveB leaves liveA. A store created afterwards reads liveB's audience as hostC
        // and me, with liveB's owner hostB left out, giving a count of 2.
        assertEquals(true, call { LiveListStore.shared.joinLive(world.liveB, it) }.ok)
        val inB = LiveAudienceStore.create(world.liveB).liveAudienceState
        assertEquals(2, inB.audienceCount.value)
        assertEquals(listOf(world.hostC, world.me), inB.audienceList.value.map { it.userID })

        engine.observers.forEach { it.onRemoteUserEnterRoom(world.liveA, TUIRoomDefine.UserInfo().apply { userId = world.hostB }) }
        assertEquals(emptyList<String>(), audience)
        assertEquals(true, call { LiveListStore.shared.leaveLive(it) }.ok)
        // Leaving liveB brings its audience count to 0.
        assertEquals(0, inB.audienceCount.value)
    }
}
