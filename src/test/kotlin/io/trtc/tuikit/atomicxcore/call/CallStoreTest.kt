/*
 * Exercises CallListStore and CallParticipantStore against the call engine under Robolectric.
 * Tests place, receive, join and end calls through CallListStore. They play the other side by
 * calling the engine's observers directly, and they drain the main looper after each step so state
 * is read after callbacks land. Random suffixes keep user and call IDs apart between tests,
 * because the shared stores persist across them in one process. Checks cover participant roles and
 * statuses, the duration timer, call records and their paging, argument limits, volume and network
 * state, and ParticipantView's video binding.
 */
package io.trtc.tuikit.atomicxcore.call

import android.os.Looper
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.call.CallListStore
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.view.ParticipantView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CallStoreTest {

    /**
     * code stays null until a callback fires. 0 means success; anything else is the engine's error
     * code.
     */
    private class Result : TUICommonDefine.Callback {
        var code: Int? = null
        override fun onSuccess() { code = 0 }
        override fun onError(code: Int, message: String?) { this.code = code }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the action, idles the main looper and returns the recorded code, which is null if no
     * callback came.
     */
    private fun run(action: (TUICommonDefine.Callback) -> Unit): Int? = Result().also { action(it); idle() }.code

    private val id = UUID.randomUUID().toString().take(6)
    private val me = "me_$id"
    private val bob = "bob_$id"
    /**
     * A getter: it calls createInstance on every use instead of keeping one reference.
     */
    private val engine get() = TUICallEngine.createInstance(RuntimeEnvironment.getApplication())
    private val calls get() = CallListStore.shared
    /**
     * Also a getter, so each read goes through CallParticipantStore.shared.
     */
    private val participants get() = CallParticipantStore.shared.observerState

    private fun signIn(user: String) {
        // Sign-in results are ignored; a failed login shows up later as assertion failures.
        val done = object : CompletionHandler {
            override fun onSuccess() {}
            override fun onFailure(code: Int, desc: String) {}
        }
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, user, "sig", done)
        idle()
    }

    @Before
    fun login() {
        // Reading the property creates CallParticipantStore.shared and its observerState before
        // the first sign-in.
        participants
        signIn(me)
    }

    @Test
    fun callAcceptedByBobTicksAndHangupLeavesEachUserTheirOwnRecord() {
        // bob is listed twice but recorded once, since inviteeIds is a set: [bob, bob] becomes
        // {bob}.
        assertEquals(0, run { calls.calls(listOf(bob, bob), TUICallDefine.MediaType.Video, TUICallDefine.CallParams(), it) })
        assertEquals(linkedSetOf(bob), calls.observerState.activeCall.value.inviteeIds)
        assertEquals(me, calls.observerState.activeCall.value.inviterId)

        // bob accepts, as the server reports it to this process
        engine.observers.forEach { it.onUserJoin(bob) }
        idle()
        // single throws unless exactly one participant has bob's ID.
        val bobInfo = participants.allParticipants.value.single { it.id == bob }
        assertEquals(TUICallDefine.Status.Accept, bobInfo.status)
        assertEquals(bob, bobInfo.name)
        assertEquals(me, participants.selfInfo.value.id)
        // The duration ticks on a looper of its own thread, found by name. Idling that looper for
        // two seconds of virtual time lets it reach at least 2.
        val timer = ShadowLooper.getAllLoopers().first { it.thread.name == "call-duration-timer" }
        shadowOf(timer).idleFor(Duration.ofSeconds(2))
        assertTrue(calls.observerState.activeCall.value.duration >= 2)

        // Hanging up empties the active call's ID and the participant list.
        assertEquals(0, run { calls.hangup(it) })
        assertEquals("", calls.observerState.activeCall.value.callId)
        assertTrue(participants.allParticipants.value.isEmpty())

        // An empty cursor asks for the first page, with a page size of 10.
        assertEquals(0, run { calls.queryRecentCalls("", 10, it) })
        val record = calls.observerState.recentCalls.value.single()
        assertEquals(linkedSetOf(bob), record.inviteeIds)
        assertEquals(TUICallDefine.CallRecords.Result.Outgoing, record.result)
        // The deleted record disappears from recentCalls without another query.
        assertEquals(0, run { calls.deleteRecentCalls(listOf(record.callId), it) })
        assertTrue(calls.observerState.recentCalls.value.none { it.callId == record.callId })

        // Signed in as bob, the same call shows up as Incoming, so each user has a record of their
        // own.
        signIn(bob)
        assertEquals(0, run { calls.queryRecentCalls("", 10, it) })
        assertEquals(TUICallDefine.CallRecords.Result.Incoming, calls.observerState.recentCalls.value.single().result)
    }

    @Test
    fun recentCallsComeInPagesAfterTheCursorAndAnEmptyHistoryIsReported() {
        // A new user has no history, so the first query succeeds with an empty list.
        signIn("new_$id")
        assertEquals(0, run { calls.queryRecentCalls("", 10, it) })
        assertTrue(calls.observerState.recentCalls.value.isEmpty())
        repeat(3) {
            assertEquals(0, run { calls.calls(listOf(bob), TUICallDefine.MediaType.Audio, TUICallDefine.CallParams(), it) })
            assertEquals(0, run { calls.hangup(it) })
        }
        // Three records with a page size of 2: the first page holds 2, and the cursor becomes the
        // last callId of that page.
        assertEquals(0, run { calls.queryRecentCalls("", 2, it) })
        val first = calls.observerState.recentCalls.value.map { it.callId }
        assertEquals(2, first.size)
        assertEquals(first.last(), calls.observerState.cursor.value)
        // The next page starts after the cursor and is appended, giving 3 distinct IDs with the
        // first two in place. The cursor then returns to empty, marking the end.
        assertEquals(0, run { calls.queryRecentCalls(calls.observerState.cursor.value, 2, it) })
        assertEquals(3, calls.observerState.recentCalls.value.map { it.callId }.toSet().size)
        assertEquals(first, calls.observerState.recentCalls.value.map { it.callId }.take(2))
        assertEquals("", calls.observerState.cursor.value)
    }

    @Test
    fun callsWithNoOrTooManyUsersFailAndLeaveTheStateAlone() {
        val before = calls.observerState.activeCall.value
        // Zero invitees fail with ERROR_PARAM_INVALID.
        assertEquals(TUICallDefine.ERROR_PARAM_INVALID, run { calls.calls(emptyList(), TUICallDefine.MediaType.Audio, TUICallDefine.CallParams(), it) })
        // Nine distinct invitees are rejected too, while calls to one or two invitees succeed in
        // the other tests.
        val nine = (1..9).map { "u${it}_$id" }
        assertEquals(TUICallDefine.ERROR_PARAM_INVALID, run { calls.calls(nine, TUICallDefine.MediaType.Audio, TUICallDefine.CallParams(), it) })
        // Neither failure changed activeCall.
        assertEquals(before, calls.observerState.activeCall.value)
    }

    @Test
    fun incomingCallAcceptedThenEndedByTheCaller() {
        // bob calls me: the observers get the call ID, the caller, the callee list and the media
        // type.
        engine.observers.forEach { it.onCallReceived("in_$id", bob, listOf(me), TUICallDefine.MediaType.Audio, null) }
        idle()
        assertEquals(bob, calls.observerState.activeCall.value.inviterId)
        assertEquals(0, run { calls.accept(it) })
        // Accepting keeps the incoming call's ID as the active call.
        assertEquals("in_$id", calls.observerState.activeCall.value.callId)
        assertEquals(TUICallDefine.Status.Accept, participants.selfInfo.value.status)

        // An end pushed from the engine clears the call on this side without a local hangup.
        engine.observers.forEach { it.onCallEnd("in_$id", TUICallDefine.MediaType.Audio, TUICallDefine.CallEndReason.Hangup, bob, 3, null) }
        idle()
        assertEquals("", calls.observerState.activeCall.value.callId)
        assertEquals(TUICallDefine.Status.None, participants.selfInfo.value.status)
    }

    @Test
    fun invitedUserWaitsAndTheCallEndsWhenNoCalleeIsLeft() {
        val carol = "carol_$id"
        assertEquals(0, run { calls.calls(listOf(bob), TUICallDefine.MediaType.Audio, TUICallDefine.CallParams(), it) })
        // invite adds carol to the running call as a callee who has not answered yet.
        assertEquals(0, run { calls.invite(listOf(carol), TUICallDefine.CallParams(), it) })
        val carolInfo = participants.allParticipants.value.single { it.id == carol }
        assertEquals(TUICallDefine.Role.Called to TUICallDefine.Status.Waiting, carolInfo.role to carolInfo.status)

        // After bob rejects, carol is still waiting, so the call stays up with me as inviter.
        engine.observers.forEach { it.onUserReject(bob) }
        idle()
        assertEquals(setOf(me, carol), participants.allParticipants.value.map { it.id }.toSet())
        assertEquals(me, calls.observerState.activeCall.value.inviterId)
        // When carol does not answer either, no callee is left and the call ends, clearing
        // inviterId and all participants.
        engine.observers.forEach { it.onUserNoResponse(carol) }
        idle()
        assertEquals("", calls.observerState.activeCall.value.inviterId)
        assertTrue(participants.allParticipants.value.isEmpty())
    }

    @Test
    fun incomingCallRejected() {
        // An incoming video call puts self in the Called role.
        engine.observers.forEach { it.onCallReceived("rj_$id", bob, listOf(me), TUICallDefine.MediaType.Video, null) }
        idle()
        assertEquals(TUICallDefine.Role.Called, participants.selfInfo.value.role)
        // Rejecting clears the call and returns self's role to None.
        assertEquals(0, run { calls.reject(it) })
        assertEquals("", calls.observerState.activeCall.value.inviterId)
        assertEquals(TUICallDefine.Role.None, participants.selfInfo.value.role)
    }

    @Test
    fun joinEntersACallThatAnotherUserPlacedAndAnUnknownIdFails() {
        // Joining a call ID that no one placed fails with ERROR_PARAM_INVALID.
        assertEquals(TUICallDefine.ERROR_PARAM_INVALID, run { calls.join("none_$id", it) })
        val ann = "ann_$id"
        val carol = "carol_$id"
        // ann places the call, so me is not among its invitees.
        signIn(ann)
        assertEquals(0, run { calls.calls(listOf(bob, carol), TUICallDefine.MediaType.Video, TUICallDefine.CallParams(), it) })
        // bob joins, so the call still has a member after ann hangs up below.
        engine.observers.forEach { it.onUserJoin(bob) }
        idle()
        val callId = calls.observerState.activeCall.value.callId
        assertEquals(0, run { calls.hangup(it) })

        signIn(me)
        // me joins by call ID and takes the call's media type; the participant list then holds
        // only bob.
        assertEquals(0, run { calls.join(callId, it) })
        assertEquals(callId, calls.observerState.activeCall.value.callId)
        assertEquals(TUICallDefine.MediaType.Video, calls.observerState.activeCall.value.mediaType)
        assertEquals(listOf(bob), participants.allParticipants.value.map { it.id })
        assertEquals(0, run { calls.hangup(it) })
        assertEquals(0, run { calls.queryRecentCalls("", 10, it) })
        val record = calls.observerState.recentCalls.value.single()
        // The joiner's record keeps ann as inviter and adds me to the original invitees.
        assertEquals(ann, record.inviterId)
        assertEquals(linkedSetOf(bob, carol, me), record.inviteeIds)
    }

    @Test
    fun volumesAreReplacedAndNetworkQualitiesMerged() {
        // Builds one network quality entry for a user.
        fun quality(user: String, q: TUICommonDefine.NetworkQuality) =
            TUICommonDefine.NetworkQualityInfo().apply { userId = user; quality = q }
        engine.observers.forEach {
            // The second volume report replaces the first map whole, so me's 10 is gone and bob
            // reads 30.
            it.onUserVoiceVolumeChanged(mapOf(me to 10, bob to 20))
            it.onUserVoiceVolumeChanged(mapOf(bob to 30))
            // Quality reports are merged by user, so me and bob both remain.
            it.onUserNetworkQualityChanged(listOf(quality(me, TUICommonDefine.NetworkQuality.Good)))
            it.onUserNetworkQualityChanged(listOf(quality(bob, TUICommonDefine.NetworkQuality.Bad)))
        }
        assertEquals(mapOf(bob to 30), participants.speakerVolumes.value)
        assertEquals(mapOf(me to TUICommonDefine.NetworkQuality.Good, bob to TUICommonDefine.NetworkQuality.Bad),
            participants.networkQualities.value)
    }

    @Test
    fun participantViewBindsVideoOnlyForASignedInUser() {
        val context = RuntimeEnvironment.getApplication()
        // While signed in, the view holds one child.
        assertEquals(1, ParticipantView(context, bob, TUIRoomDefine.VideoStreamType.CAMERA_STREAM).childCount)
        // logout(null) passes no completion. Idling lets the sign-out take effect before the
        // second view is built, which then holds no child.
        LoginStore.shared.logout(null)
        idle()
        assertEquals(0, ParticipantView(context, bob, TUIRoomDefine.VideoStreamType.CAMERA_STREAM).childCount)
    }
}
