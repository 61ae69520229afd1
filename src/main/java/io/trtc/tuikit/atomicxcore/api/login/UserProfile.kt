/*
 * A user's ID plus an optional nickname and avatar URL.
 */
package io.trtc.tuikit.atomicxcore.api.login

data class UserProfile(
    val userID: String,
    val nickname: String? = null,
    val avatarURL: String? = null
)
