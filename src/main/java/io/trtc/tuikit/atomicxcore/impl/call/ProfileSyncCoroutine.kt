/*
 * Feeds login-user changes into the store's self info, and run suspends while collection lasts.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.api.login.LoginStore

internal class ProfileSyncCoroutine(
    private val store: CallParticipantStoreImpl
) {
    suspend fun run() {
        LoginStore.shared.loginState.loginUserInfo.collect(SelfProfileCollector(store))
    }
}
