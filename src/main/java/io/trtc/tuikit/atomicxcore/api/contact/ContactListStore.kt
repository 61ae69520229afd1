/*
 * Declares the contact API of the signed-in user: friends, joined groups, applications, the block
 * list and single user or group profiles, observed through contactListState. Every action takes an
 * optional CompletionHandler that defaults to null, so Kotlin callers may leave it out. One shared
 * instance, built when the class is first initialised, serves the whole process.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.ContactStoreImpl

abstract class ContactListStore {

    abstract val contactListState: ContactListState

    abstract fun fetchFriendList(handler: CompletionHandler? = null)

    abstract fun fetchFriendApplicationList(handler: CompletionHandler? = null)

    abstract fun fetchJoinedGroupList(handler: CompletionHandler? = null)

    abstract fun fetchGroupApplicationList(handler: CompletionHandler? = null)

    abstract fun fetchBlackList(handler: CompletionHandler? = null)

    abstract fun clearFriendApplicationUnreadCount(handler: CompletionHandler? = null)

    abstract fun clearGroupApplicationUnreadCount(handler: CompletionHandler? = null)

    /**
     * Takes the whole application info, which carries the SDK application object alongside its
     * display fields.
     */
    abstract fun acceptFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler? = null)

    abstract fun refuseFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler? = null)

    abstract fun acceptGroupApplication(info: GroupApplicationInfo, handler: CompletionHandler? = null)

    abstract fun refuseGroupApplication(info: GroupApplicationInfo, handler: CompletionHandler? = null)

    abstract fun fetchUserInfo(userID: String, handler: CompletionHandler? = null)

    abstract fun fetchGroupInfo(groupID: String, handler: CompletionHandler? = null)

    abstract fun addFriend(userID: String, remark: String?, addWording: String?, handler: CompletionHandler? = null)

    abstract fun joinGroup(groupID: String, message: String?, handler: CompletionHandler? = null)

    /**
     * groupType is a raw string; GroupType.value holds the strings GroupType.parse recognises.
     * userIdList holds ContactInfo entries, not bare IDs, and groupId may be null.
     */
    abstract fun createGroup(
        groupType: String, groupName: String, groupId: String?, description: String?,
        userIdList: List<ContactInfo>?, handler: CompletionHandler? = null
    )

    companion object {
        // One store for the process: each instance registers its own SDK listeners.
        @JvmStatic
        val shared: ContactListStore = ContactStoreImpl()
    }
}
