package io.trtc.tuikit.atomicxcore.api.room

/**
 * A user as rooms show it. Equality compares all three fields.
 */
data class RoomUser(
    var userID: String = "",
    var userName: String = "",
    var avatarURL: String = ""
)
