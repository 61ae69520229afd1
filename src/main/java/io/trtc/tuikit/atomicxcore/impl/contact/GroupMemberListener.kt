/*
 * Keeps a GroupSettingStoreImpl in step with group events for the group whose ID is store.groupID,
 * and each callback returns early for other groups. Join, invite, leave and kick events add or
 * remove store.memberList entries by userID, then call store.loadGroupState. Administrator grants
 * and revokes rewrite member roles, and also selfRole when the current user is affected. Member
 * info changes only refresh mute deadlines, and group info changes only reload the group state.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole

import kotlinx.coroutines.flow.update

internal class GroupMemberListener(
    private val store: GroupSettingStoreImpl
) : V2TIMGroupListener() {
    override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
            store.memberList.update { current ->
            val existingIds = current.map { it.userID }.toSet()
            // New entries are deduplicated by userID against the current list. For example, an
            // enter event for [a, b] when a is already present appends only b.
            val newMembers = memberList.filter { it.userID !in existingIds }.map { store.toGroupMember(it) }
            // When nothing is new, current is returned as it is instead of a rebuilt copy.
            if (newMembers.isNotEmpty()) current + newMembers else current
        }
        store.loadGroupState()
    }

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
            store.memberList.update { current ->
            val existingIds = current.map { it.userID }.toSet()
            val newMembers = memberList.filter { it.userID !in existingIds }.map { store.toGroupMember(it) }
            if (newMembers.isNotEmpty()) current + newMembers else current
        }
        store.loadGroupState()
    }

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        if (groupID != store.groupID) return
            store.memberList.update { current -> current.filter { it.userID != member.userID } }
        store.loadGroupState()
    }

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        val removedIds = memberList.map { it.userID }.toSet()
            store.memberList.update { current -> current.filter { it.userID !in removedIds } }
        store.loadGroupState()
    }

    override fun onMemberInfoChanged(groupID: String, changeInfoList: MutableList<V2TIMGroupMemberChangeInfo>) {
        if (groupID != store.groupID || changeInfoList.isEmpty()) return
            // Changes are keyed by userID, and if one user appears twice, associateBy keeps the
            // last change.
            val changeInfoMap = changeInfoList.associateBy { it.userID }
        // Server time is read once, so every member updated by this event shares the same base.
        val currentTimestamp = V2TIMManager.getInstance().serverTime
            store.memberList.update { current ->
                current.map { member ->
                    val changeInfo = changeInfoMap[member.userID]
                    if (changeInfo != null) {
                        // A positive muteTime becomes an absolute deadline: muteTime 600 at
                        // serverTime 1_000_000 gives muteUntil 1_000_600. Zero or negative stores
                        // 0, and members absent from the change list keep their value.
                        val muteUntil = if (changeInfo.muteTime > 0) changeInfo.muteTime + currentTimestamp else 0L
                        member.copy(muteUntil = muteUntil)
                    } else member
                }
            }
    }

    override fun onGroupInfoChanged(groupID: String, changeInfoList: MutableList<V2TIMGroupChangeInfo>) {
        if (groupID != store.groupID) return
        store.loadGroupState()
    }

    override fun onGrantAdministrator(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        val adminIds = memberList.map { it.userID }.toSet()
            // Only members already in the list change role, and granted IDs not present are not
            // added.
            store.memberList.update { current ->
                current.map { member ->
                    if (member.userID in adminIds) member.copy(role = GroupMemberRole.ADMIN) else member
                }
            }
        // selfRole becomes ADMIN only when the current user is among those granted, and otherwise
        // it is left unchanged.
        if (adminIds.contains(store.getSelfUserId())) {
            store.selfRole.value = GroupMemberRole.ADMIN
        }
    }

    override fun onRevokeAdministrator(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID != store.groupID) return
        val revokedIds = memberList.map { it.userID }.toSet()
            store.memberList.update { current ->
                current.map { member ->
                    if (member.userID in revokedIds) member.copy(role = GroupMemberRole.MEMBER) else member
                }
            }
        // selfRole drops to MEMBER only when the current user's own admin role was revoked.
        if (revokedIds.contains(store.getSelfUserId())) {
            store.selfRole.value = GroupMemberRole.MEMBER
        }
    }
}
