/*
 * Logs in and out across two services, always in a fixed order. login signs in to the IM service,
 * then calls LiveModule's room-engine login. Only when both succeed does it record userId and
 * publish a UserProfile to loginState. logout signs out of IM, then the room engine, and clears
 * both. A failure at any step goes to the caller's completion, and the step that failed leaves the
 * local state as it was.
 */
package io.trtc.tuikit.atomicxcore.impl.login

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginState
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule
import kotlinx.coroutines.flow.MutableStateFlow

/** Signs in to the IM service, then to the room engine; the login user is kept once both succeed. */
class LoginStoreImpl : LoginStore() {

    private val loginUserInfoFlow = MutableStateFlow<UserProfile?>(null)

    override val loginState = LoginState(loginUserInfoFlow)

    /**
     * Empty while no one is logged in; only the login and logout callbacks write it.
     */
    var userId: String = ""
        private set

    override fun login(context: Context, sdkAppID: Int, userID: String, userSig: String, completion: CompletionHandler?) {
        // The room-engine login is started only from this success callback, so it never runs after
        // an IM failure.
        V2TIMManager.getInstance().login(userID, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                LiveModule.instance.login(context, sdkAppID, userID, userSig, object : CompletionHandler {
                    override fun onSuccess() {
                        // userId and the state flow change only here, so a room-engine failure
                        // leaves them as they were.
                        userId = userID
                        loginUserInfoFlow.value = UserProfile(userID)
                        completion?.onSuccess()
                    }

                    override fun onFailure(code: Int, desc: String) {
                        completion?.onFailure(code, desc)
                    }
                })
            }

            override fun onError(code: Int, desc: String?) {
                // A null description reaches the caller as an empty string.
                completion?.onFailure(code, desc ?: "")
            }
        })
    }

    override fun logout(completion: CompletionHandler?) {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                // LiveModule.logout reports no result, so the caller's completion runs without
                // waiting for the room-engine logout.
                LiveModule.instance.logout()
                userId = ""
                loginUserInfoFlow.value = null
                completion?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                // On an IM logout failure the room engine is not logged out and the login state
                // stays set.
                completion?.onFailure(code, desc ?: "")
            }
        })
    }
}
