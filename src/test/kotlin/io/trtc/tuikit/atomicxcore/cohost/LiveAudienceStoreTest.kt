package io.trtc.tuikit.atomicxcore.cohost

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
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
    private val users get() = TUIRoomEngine.rooms[world.liveA]!!.users
    private lateinit var store: LiveAudienceStore
    private val audience get() = store.liveAudienceState.audienceList.value.map { it.userID }

    /** A viewer enters liveA, as the server tells the room. */
    private fun enter(userID: String) {
        val info = TUIRoomDefine.UserInfo().apply { userId = userID; userName = "name_$userID" }
        users[userID] = info
        engine.observers.forEach {
            it.onRemoteUserEnterRoom(world.liveA, info.copy())
            it.onRoomUserCountChanged(world.liveA, users.size)
        }
        idle()
    }

    private fun start() {
        world.start()
        store = LiveAudienceStore.create(world.liveA)
        store.addLiveAudienceListener(events)
        idle()
    }

    @After
    fun leave() = world.leave()

    @Test
    fun audienceFollowsEnteringLeavingAndKickedUsers() {
        start()
        enter(world.hostB)
        enter(world.hostC)
        assertEquals(listOf(world.hostB, world.hostC), audience)
        assertEquals(2, store.liveAudienceState.audienceCount.value)

        val left = users.remove(world.hostB)!!
        engine.observers.forEach { it.onRemoteUserLeaveRoom(world.liveA, left) }
        idle()
        assertEquals(listOf(world.hostC), audience)

        assertEquals(true, call { store.kickUserOutOfRoom(world.hostC, it) }.ok)
        assertEquals(emptyList<String>(), audience)
        assertEquals(listOf("joined:${world.hostB}", "joined:${world.hostC}", "left:${world.hostB}", "left:${world.hostC}"), events.log)
        assertEquals(TUICommonDefine.Error.FAILED.value, call { store.kickUserOutOfRoom(world.hostC, it) }.code)
    }

    @Test
    fun adminRoleAndMessageBanReachTheEngineAndFetchSkipsTheOwner() {
        start()
        enter(world.hostB)
        assertEquals(true, call { store.setAdministrator(world.hostB, it) }.ok)
        assertEquals(TUIRoomDefine.Role.MANAGER, users[world.hostB]!!.userRole)
        assertEquals(true, call { store.revokeAdministrator(world.hostB, it) }.ok)
        assertEquals(TUIRoomDefine.Role.GENERAL_USER, users[world.hostB]!!.userRole)

        assertEquals(true, call { store.disableSendMessage(world.hostB, true, it) }.ok)
        assertEquals(true, users[world.hostB]!!.isMessageDisabled)
        assertEquals("muted:${world.hostB}:true", events.log.last())

        users[world.hostC] = TUIRoomDefine.UserInfo().apply { userId = world.hostC }
        assertEquals(true, call { store.fetchAudienceList(it) }.ok)
        assertEquals(listOf(world.hostB, world.hostC), audience)
    }
}
