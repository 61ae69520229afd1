/*
 * Checks BarrageStore for one live room against the room engine running under Robolectric. Each
 * test gets fresh IDs from a random suffix, signs in as the host, creates the store, then creates
 * and joins the live, and leaves it afterwards. Server pushes are played by calling the engine's
 * observers directly. Done records the outcome of whichever callback style a call uses. Coverage:
 * incoming text and custom messages filtered by room, local tips, the cap of 1000, sending without
 * echo, the message ban for all, and silence after leaving.
 */
package io.trtc.tuikit.atomicxcore.barrage

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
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
class BarrageStoreTest {

    /**
     * One object answers all three callback kinds. ok stays null until some callback fires, so
     * assertEquals(true, ...) also catches a call that never completed.
     */
    private class Done : CompletionHandler, TUIRoomDefine.ActionCallback, TUIRoomDefine.GetRoomInfoCallback {
        var ok: Boolean? = null
        /**
         * Holds the failure's number; success leaves it at 0.
         */
        var code = 0
        override fun onSuccess() { ok = true }
        override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) { ok = true }
        override fun onFailure(code: Int, desc: String) { ok = false; this.code = code }
        override fun onError(error: TUICommonDefine.Error, message: String) { ok = false; code = error.value }
    }

    /**
     * An 8-character random suffix keeps user and live IDs distinct between tests that share the
     * engine in one process.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val host = "host_$id"
    private val guest = "guest_$id"
    private val liveID = "live_$id"
    private val engine = TUIRoomEngine.sharedInstance()
    private lateinit var store: BarrageStore
    /**
     * A getter, so every use reads the list's current value.
     */
    private val list get() = store.barrageState.allBarrageList.value

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper after the action, so callbacks posted there have fired before Done is
     * read.
     */
    private fun run(action: (Done) -> Unit): Done = Done().also { action(it); idle() }

    /** Signs the room engine in as [userID], to play that user's own calls. */
    private fun actAs(userID: String) = TUIRoomEngine.login(RuntimeEnvironment.getApplication(), 1, userID, "sig", Done())

    /** Plays the server delivering a text message of another user of the room. */
    private fun receiveText(roomId: String, from: String, text: String) = engine.observers.forEach {
        // Every registered observer receives the same message object.
        it.onReceiveTextMessage(TUIRoomDefine.RoomTextMessage().apply {
            this.roomId = roomId
            sender = TUIRoomDefine.UserInfo().apply { userId = from; userName = "Name of $from" }
            // The fixed sequence is checked to pass through; 7 reads back as 7L.
            sequence = 7
            timestampInSecond = 1700000000
            textContent = text
            // This map is what the first test expects back as extInfo.
            extensionInfo = mapOf("color" to "red")
        })
    }

    @Before
    fun setUp() {
        // Logs out first so each test starts signed out, whatever the previous test left. The
        // result is not checked.
        run { LoginStore.shared.logout(it) }
        assertEquals(true, run { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, host, "sig", it) }.ok)
        // The store is created before the live exists and before it is joined.
        store = BarrageStore.create(liveID)
        assertEquals(true, run { LiveListStore.shared.createLive(LiveInfo(liveID = liveID), it) }.ok)
        // Joining is what lets pushes for liveID reach the store in the tests.
        assertEquals(true, run { LiveListStore.shared.joinLive(liveID, it) }.ok)
    }

    @After
    fun tearDown() {
        // Signs the engine back in as the host before leaving.
        actAs(host)
        run { LiveListStore.shared.leaveLive(it) }
    }

    @Test
    fun othersMessagesOfThisLive_appearWithTheirSender_andLocalTipsAppend() {
        receiveText(liveID, guest, "hello")
        // Same sender but a different room ID; this message must not reach the store.
        receiveText("other_$id", guest, "elsewhere")
        engine.observers.forEach {
            // A custom push whose businessId and data should arrive unchanged.
            it.onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage().apply {
                roomId = liveID
                sender = TUIRoomDefine.UserInfo().apply { userId = guest }
                businessId = "gift"
                data = "{\"count\":3}"
            })
        }
        // A local tip is added without going through the engine.
        store.appendLocalTip(Barrage(liveID = liveID, textContent = "Welcome"))

        // 3, not 4: the message for the other room was dropped.
        assertEquals(3, list.size)
        // The list keeps arrival order: text, then custom, then tip.
        val text = list[0]
        assertEquals(BarrageType.TEXT, text.messageType)
        assertEquals("hello", text.textContent)
        assertEquals(mapOf("color" to "red"), text.extInfo)
        assertEquals(guest, text.sender.userID)
        assertEquals("Name of $guest", text.sender.userName)
        assertEquals(7L, text.sequence)
        assertEquals(BarrageType.CUSTOM, list[1].messageType)
        assertEquals("gift", list[1].businessID)
        assertEquals("{\"count\":3}", list[1].extensionData)
        assertEquals("Welcome", list[2].textContent)
    }

    @Test
    fun list_keepsTheNewest1000() {
        // 1001 appends against a cap of 1000 drop the oldest, tip 0, leaving tip 1 through tip
        // 1000.
        repeat(1001) { store.appendLocalTip(Barrage(liveID = liveID, textContent = "tip $it")) }
        assertEquals(1000, list.size)
        assertEquals("tip 1", list.first().textContent)
        assertEquals("tip 1000", list.last().textContent)
    }

    @Test
    fun sending_succeedsThroughTheCompletion_withoutEchoingToTheSender_andCountsInTheLive() {
        // Both sends report success through their completion.
        assertEquals(true, run { store.sendTextMessage("hi all", mutableMapOf("k" to "v"), it) }.ok)
        assertEquals(true, run { store.sendCustomMessage("like", "1", it) }.ok)
        // Sent messages are not echoed into the sender's own list.
        assertTrue(list.isEmpty())
        // Only the text send counts, so totalMessageSent is 1 after one text and one custom
        // message.
        assertEquals(1L, LiveSummaryStore.create(liveID).liveSummaryState.summaryData.value.totalMessageSent)
    }

    @Test
    fun messageBanForAllFromTheServer_disallowsSending() {
        // A fresh live allows sending before any ban arrives.
        assertTrue(store.barrageState.isAllowSendMessage.value)
        // The switch is pushed for this live's room ID: true bans sending, false lifts the ban.
        engine.observers.forEach { it.onSendMessageForAllUserDisableChanged(liveID, true) }
        assertFalse(store.barrageState.isAllowSendMessage.value)
        engine.observers.forEach { it.onSendMessageForAllUserDisableChanged(liveID, false) }
        assertTrue(store.barrageState.isAllowSendMessage.value)
    }

    @Test
    fun afterLeavingTheLive_messagesNoLongerArrive() {
        receiveText(liveID, guest, "before")
        // After leaving, pushes for the same room ID no longer reach the store.
        assertEquals(true, run { LiveListStore.shared.leaveLive(it) }.ok)
        receiveText(liveID, guest, "after")
        assertEquals(listOf("before"), list.map { it.textContent })
        // Rejoins so that tearDown's leaveLive has a live to leave.
        assertEquals(true, run { LiveListStore.shared.joinLive(liveID, it) }.ok)
    }
}
