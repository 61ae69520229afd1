package io.trtc.tuikit.atomicxcore.api.contact

/**
 * muteUntil is the server time in seconds until which the member is muted; 0 when not muted.
 */
data class GroupMember(
    val userID: String,
    val nickname: String?,
    val avatarURL: String?,
    val nameCard: String?,
    var role: GroupMemberRole = GroupMemberRole.MEMBER,
    var muteUntil: Long = 0L
)
