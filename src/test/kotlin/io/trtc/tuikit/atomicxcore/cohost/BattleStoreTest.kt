/*
 * Tests BattleStore against the room engine's battle manager, with liveA as the store's live. Each
 * test starts a LiveWorld, creates the store and registers a listener that writes every callback
 * into a string log, so event order is checked by comparing whole logs. Other hosts act by signing
 * in as them with actAs and calling the engine manager directly. The test then signs back in as me
 * before idle() delivers the results. Battle and request timeouts are driven by advancing the main
 * looper clock with idleFor.
 */
package io.trtc.tuikit.atomicxcore.cohost

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo
import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.live.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BattleStoreTest {

    /**
     * Each callback appends one compact string, and tests compare whole lists, so changing a
     * format or the callback order breaks the assertions.
     */
    private class Events : BattleListener {
        val log = mutableListOf<String>()
        override fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
            log += "started:${battleInfo.config.duration}:${inviter.userID}:${invitees.map { it.userID }}"
        }
        override fun onBattleEnded(battleInfo: BattleInfo) { log += "ended" }
        override fun onUserJoinBattle(battleId: String, battleUser: SeatUserInfo) { log += "join:${battleUser.userID}" }
        override fun onUserExitBattle(battleId: String, battleUser: SeatUserInfo) { log += "exit:${battleUser.userID}" }
        override fun onBattleRequestAccept(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) { log += "accept:${invitee.userID}" }
        override fun onBattleRequestReject(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) { log += "reject:${invitee.userID}" }
        override fun onBattleRequestTimeout(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) { log += "timeout:${invitee.userID}" }
    }

    /**
     * Keeps the battle ID and per-invitee result codes from a successful request, or the error
     * code otherwise, for the test to read after idle().
     */
    private class Requested : BattleRequestCallback {
        var battleID = ""
        var results = emptyMap<String, Int>()
        var code: Int? = null
        override fun onSuccess(battleID: String, resultMap: Map<String, Int>) { this.battleID = battleID; results = resultMap }
        override fun onError(code: Int, message: String) { this.code = code }
    }

    private val world = LiveWorld()
    private val events = Events()
    /**
     * The engine's shared battle manager, used both to act as other hosts and to push events
     * straight into the store's observers.
     */
    private val manager = TUIRoomEngine.sharedInstance().liveBattleManager
    private lateinit var store: BattleStore
    /**
     * A getter rather than a value, because store is only assigned in start(); reading it earlier
     * throws, since store is lateinit.
     */
    private val state get() = store.battleState

    /**
     * The world must be started, with me signed in and liveA joined, before the store is created
     * and the listener added.
     */
    private fun start() {
        world.start()
        store = BattleStore.create(world.liveA)
        store.addBattleListener(events)
    }

    /**
     * Sends the request with a 10 second timeout and runs idle() so the callback has already fired
     * when the Requested is returned.
     */
    private fun request(config: BattleConfig, vararg users: String): Requested =
        Requested().also { store.requestBattle(config, users.toList(), 10, it); idle() }

    @After
    fun leave() = world.leave()

    @Test
    fun acceptedBattleRunsWithScoresUntilItsEnd() {
        start()
        // Each reachable invitee is reported with code 0 in the result map.
        val requested = request(BattleConfig(duration = 30), world.hostB, world.hostC)
        assertEquals(mapOf(world.hostB to 0, world.hostC to 0), requested.results)

        // hostB and hostC accept in turn, then the test signs back in as me before idle() so the
        // engine's events reach my store.
        world.actAs(world.hostB)
        manager.acceptBattle(requested.battleID, EngineOutcome())
        world.actAs(world.hostC)
        manager.acceptBattle(requested.battleID, EngineOutcome())
        world.actAs(world.me)
        idle()
        assertEquals(requested.battleID, state.battleInfo.value.battleID)
        assertEquals(30, state.battleInfo.value.config.duration)
        assertEquals(listOf(world.me, world.hostB, world.hostC), state.battleUsers.value.map { it.userID })
        // The first acceptance starts the battle with hostB as the only invitee. hostC's later
        // acceptance then shows up as an accept followed by a join.
        assertEquals(
            listOf("accept:${world.hostB}", "started:30:${world.me}:[${world.hostB}]", "accept:${world.hostC}", "join:${world.hostC}"),
            events.log
        )

        // Before any score update, every battle user is mapped to 0.
        assertEquals(mapOf(world.me to 0, world.hostB to 0, world.hostC to 0), state.battleUserMap.value)
        val scores = listOf(world.hostB to 5, world.me to 3).map { (id, points) ->
            TUILiveBattleManager.BattleUser().apply { userId = id; score = points }
        }
        // The score update names only hostB (5) and me (3). The map afterwards is exactly those
        // two entries and hostC is gone, so an update replaces the map rather than merging into
        // it.
        manager.observers.forEach { it.onBattleScoreChanged(requested.battleID, scores) }
        assertEquals(mapOf(world.hostB to 5, world.me to 3), state.battleUserMap.value)

        // Advancing 30 seconds reaches the configured duration. The battle then ends, battleInfo
        // falls back to a default BattleInfo and the user list empties.
        idleFor(30)
        assertEquals(BattleInfo(), state.battleInfo.value)
        assertEquals(emptyList<SeatUserInfo>(), state.battleUsers.value)
        assertEquals("ended", events.log.last())
    }

    @Test
    fun rejectedTimedOutAndUnknownInviteesAndSelfExit() {
        start()
        // The third invitee is an ID nobody signed in as, so its entry in the result map carries
        // the engine's USER_NOT_EXIST code.
        val requested = request(BattleConfig(duration = 60), world.hostB, world.hostC, "nobody_${world.me}")
        assertEquals(TUILiveBattleManager.BattleCode.USER_NOT_EXIST.value, requested.results["nobody_${world.me}"])
        world.actAs(world.hostB)
        manager.rejectBattle(requested.battleID, EngineOutcome())
        world.actAs(world.me)
        // Advancing 10 seconds reaches the timeout that request() passes. hostB has rejected and
        // hostC never answered, so hostC times out and the battle never starts.
        idleFor(10)
        assertEquals(listOf("reject:${world.hostB}", "timeout:${world.hostC}"), events.log)
        assertEquals(BattleInfo(), state.battleInfo.value)
        // Accepting a request that has already ended through rejection and timeout fails.
        assertEquals(false, call { store.acceptBattle(requested.battleID, it) }.ok)

        val cancelled = request(BattleConfig(duration = 60), world.hostB)
        assertEquals(true, call { store.cancelBattleRequest(cancelled.battleID, listOf(world.hostB), it) }.ok)
        // With needResponse false the battle starts at once, and hostB is a battle user without
        // accepting.
        val direct = request(BattleConfig(duration = 60, needResponse = false), world.hostB)
        assertEquals(listOf(world.me, world.hostB), state.battleUsers.value.map { it.userID })
        assertEquals(true, call { store.exitBattle(direct.battleID, it) }.ok)
        assertEquals(emptyList<SeatUserInfo>(), state.battleUsers.value)
        // Exiting reports my own exit first, then the end of the battle.
        assertEquals(listOf("exit:${world.me}", "ended"), events.log.takeLast(2))
    }
}
