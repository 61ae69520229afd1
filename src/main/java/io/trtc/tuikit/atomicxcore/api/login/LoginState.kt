/*
 * Exposes the logged-in user's profile as an observable, nullable state flow.
 */
package io.trtc.tuikit.atomicxcore.api.login

import kotlinx.coroutines.flow.StateFlow

data class LoginState(
    val loginUserInfo: StateFlow<UserProfile?>
)
