/*
 * Declares the settings API of one group, named by groupID: its profile, join and invite options,
 * members and the user's own membership, all observed through groupSettingState. Every action
 * takes an optional completion that defaults to null. Unlike the live stores, create keeps no
 * registry, so each caller holds its own GroupSettingStoreImpl with its own state.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.GroupSettingStoreImpl

/**
 * groupID is open, so an implementation may override it.
 */
abstract class GroupSettingStore(open val groupID: String) {

    abstract val groupSettingState: GroupSettingState

    abstract fun fetchGroupInfo(completion: CompletionHandler? = null)

    abstract fun fetchGroupMemberList(role: GroupMemberRole, completion: CompletionHandler? = null)

    /**
     * Takes no role or cursor, so it depends on a list already begun by fetchGroupMemberList.
     */
    abstract fun fetchMoreGroupMemberList(completion: CompletionHandler? = null)

    abstract fun fetchSelfMemberInfo(completion: CompletionHandler? = null)

    abstract fun setGroupInviteOption(option: GroupJoinOption, completion: CompletionHandler? = null)

    abstract fun setGroupJoinOption(option: GroupJoinOption, completion: CompletionHandler? = null)

    abstract fun updateGroupProfile(
        groupName: String?,
        notification: String?,
        faceUrl: String?,
        completion: CompletionHandler? = null
    )

    abstract fun setGroupMemberRole(userID: String, role: GroupMemberRole, completion: CompletionHandler? = null)

    abstract fun changeGroupOwner(newOwnerID: String, completion: CompletionHandler? = null)

    abstract fun setGroupMemberMuteTime(userID: String, muteTime: Long, completion: CompletionHandler? = null)

    abstract fun setMuteAllMembers(muted: Boolean, completion: CompletionHandler? = null)

    abstract fun setSelfGroupNameCard(nameCard: String?, completion: CompletionHandler? = null)

    abstract fun addGroupMember(userIDList: List<String>, completion: CompletionHandler? = null)

    /**
     * Takes GroupMember entries, unlike addGroupMember, which takes plain user ID strings.
     */
    abstract fun deleteGroupMember(groupMembers: List<GroupMember>, completion: CompletionHandler? = null)

    /**
     * Both dismissGroup and quitGroup take no ID and act on this store's groupID.
     */
    abstract fun dismissGroup(completion: CompletionHandler? = null)

    abstract fun quitGroup(completion: CompletionHandler? = null)

    companion object {
        // Builds a new instance on every call, as C2CSettingStore.create does.
        @JvmStatic
        fun create(groupID: String): GroupSettingStore {
            return GroupSettingStoreImpl(groupID)
        }
    }
}
