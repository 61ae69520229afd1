/*
 * Declares login and logout, each reporting through an optional completion handler, and exposes
 * the logged-in profile through loginState.
 */
package io.trtc.tuikit.atomicxcore.api.login

import android.content.Context
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl

abstract class LoginStore {

    abstract val loginState: LoginState

    abstract fun login(context: Context, sdkAppID: Int, userID: String, userSig: String, completion: CompletionHandler?)

    abstract fun logout(completion: CompletionHandler?)

    companion object {
        // JvmStatic lets Java read it as a static getter; lazy builds one LoginStoreImpl on first
        // access and reuses it afterwards.
        @JvmStatic
        val shared: LoginStore by lazy { LoginStoreImpl() }
    }
}
