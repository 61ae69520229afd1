package io.trtc.tuikit.atomicxcore.api.live

/**
 * A user of a live room as the live stores show it.
 */
data class LiveUserInfo(
    var userID: String = "",
    var userName: String = "",
    var avatarURL: String = "",
)
