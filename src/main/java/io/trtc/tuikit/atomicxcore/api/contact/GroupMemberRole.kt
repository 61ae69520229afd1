/*
 * Member roles with their integer codes; parse skips ALL, so a code of 0 or any unknown code
 * becomes MEMBER, while parse(400) gives OWNER.
 */
package io.trtc.tuikit.atomicxcore.api.contact

/**
 * value is the SDK's member role; ALL stands for every role in member-list filters.
 */
enum class GroupMemberRole(val value: Int) {
    OWNER(400),
    ADMIN(300),
    MEMBER(200),
    ALL(0);

    companion object {
        @JvmStatic
        fun parse(role: Int): GroupMemberRole =
            entries.firstOrNull { it != ALL && it.value == role } ?: MEMBER
    }
}
