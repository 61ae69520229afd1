package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

/**
 * Every field is a read-only StateFlow. hasMoreMembers is true while the member list has further
 * pages.
 */
data class GroupSettingState(
    val groupType: StateFlow<GroupType>,
    val groupName: StateFlow<String>,
    val notification: StateFlow<String>,
    val avatarURL: StateFlow<String>,
    val isNotDisturb: StateFlow<Boolean>,
    val isAllMuted: StateFlow<Boolean>,
    val isPinned: StateFlow<Boolean>,
    val selfMemberInfo: StateFlow<GroupMember?>,
    val allMembers: StateFlow<List<GroupMember>>,
    val currentUserRole: StateFlow<GroupMemberRole>,
    val pendingMember: StateFlow<GroupMember?>,
    val memberCount: StateFlow<Int>,
    val inviteOption: StateFlow<GroupJoinOption>,
    val joinOption: StateFlow<GroupJoinOption>,
    val hasMoreMembers: StateFlow<Boolean>
)
