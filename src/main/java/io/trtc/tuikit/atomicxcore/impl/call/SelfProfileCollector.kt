/*
 * Copies the logged-in user's id, nickname and avatar into the store's self info whenever any of
 * them differs from the held values.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SelfProfileCollector(
    private val store: CallParticipantStoreImpl
) : FlowCollector<UserProfile?> {

    override suspend fun emit(value: UserProfile?) {
        // A null profile changes nothing.
        val userProfile = value ?: return
        val self = store.selfInfoFlow.value
        if (self.id != userProfile.userID
            || self.name != userProfile.nickname
            || self.avatarUrl != userProfile.avatarURL
        ) {
            CallLogger.log(
                0,
                "self info changed, id:${userProfile.userID}" +
                    " name:${userProfile.nickname}" +
                    " avatar:${userProfile.avatarURL}"
            )
            store.selfInfoFlow.update {
                // A null nickname stores the user ID as the name, and a null avatar stores an
                // empty string.
                it.copy(
                    id = userProfile.userID,
                    name = userProfile.nickname ?: userProfile.userID,
                    avatarUrl = userProfile.avatarURL ?: ""
                )
            }
        }
    }
}
