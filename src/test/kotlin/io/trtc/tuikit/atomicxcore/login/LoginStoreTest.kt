/*
 * Checks that LoginStore keeps both SDKs in step. A successful login must show the same user in
 * the store's state, in the room engine's self info and in the IM manager, and logout must clear
 * the store and the engine. A login with an empty user id must fail and leave the state empty.
 */
package io.trtc.tuikit.atomicxcore.login

import android.os.Looper
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginStoreTest {

    private class Result : CompletionHandler {
        var code: Int? = null
        override fun onSuccess() { code = 0 }
        override fun onFailure(code: Int, desc: String) { this.code = code }
    }

    /**
     * Returns null when no callback fired, 0 on success, or the failure code. The main looper is
     * drained first, so posted callbacks have already run.
     */
    private fun run(action: (CompletionHandler) -> Unit): Int? =
        Result().also { action(it); shadowOf(Looper.getMainLooper()).idle() }.code

    private val store get() = LoginStore.shared

    @Test
    fun loginSetsTheUserEverywhereAndLogoutClearsIt() {
        assertEquals(0, run { store.login(RuntimeEnvironment.getApplication(), 1400000001, "alice", "sig", it) })
        assertEquals("alice", store.loginState.loginUserInfo.value?.userID)
        assertEquals("alice", TUIRoomEngine.getSelfInfo().userId)
        assertEquals("alice", V2TIMManager.getInstance().loginUser)

        assertEquals(0, run { store.logout(it) })
        assertNull(store.loginState.loginUserInfo.value)
        assertEquals("", TUIRoomEngine.getSelfInfo().userId)
    }

    @Test
    fun loginWithEmptyUserIdFailsAndLeavesTheStateEmpty() {
        // Logging out first means a user left by an earlier test cannot fill the state and hide a
        // failed login.
        run { store.logout(it) }
        val code = run { store.login(RuntimeEnvironment.getApplication(), 1400000001, "", "sig", it) }
        // Any nonzero code passes. Null would mean the failure callback never came.
        assertEquals(true, code != null && code != 0)
        assertNull(store.loginState.loginUserInfo.value)
    }
}
