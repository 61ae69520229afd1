/*
 * Each friendship event rewrites one of the store's lists by contactID, or by application id,
 * assigning a new list rather than editing the old one. Only a newly added application triggers a
 * server fetch.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener

/**
 * Keeps the store's friends, blacklist and friend applications in step with the server's events.
 * New applications are fetched again, so the list and the unread count come from the server.
 */
class FriendListener(private val store: ContactStoreImpl) : V2TIMFriendshipListener() {
    override fun onFriendListAdded(users: List<V2TIMFriendInfo?>?) {
        // Nulls are dropped. Friends added again are removed first, so each contactID appears once
        // and the new entries go at the end: [a, b] plus b' gives [a, b'].
        val added = users.orEmpty().filterNotNull().map(ContactStoreImpl::toFriendContactInfo)
        val ids = added.map { it.contactID }.toSet()
        store.friends.value = store.friends.value.filter { it.contactID !in ids } + added
    }

    override fun onFriendListDeleted(userIDList: List<String?>?) {
        // IDs that are not in the list, and null IDs, simply match nothing.
        val ids = userIDList.orEmpty().toSet()
        store.friends.value = store.friends.value.filter { it.contactID !in ids }
    }

    override fun onBlackListAdd(infoList: List<V2TIMFriendInfo>?) {
        val added = infoList.orEmpty().map(ContactStoreImpl::toFriendContactInfo)
        val ids = added.map { it.contactID }.toSet()
        // Uses the same replace-then-append rule as friends, so a user added twice is listed once.
        store.blackList.value = store.blackList.value.filter { it.contactID !in ids } + added
    }

    override fun onBlackListDeleted(userIDList: List<String>?) {
        val ids = userIDList.orEmpty().toSet()
        store.blackList.value = store.blackList.value.filter { it.contactID !in ids }
    }

    override fun onFriendApplicationListAdded(applicationList: List<V2TIMFriendApplication>?) {
        // With a null handler, the refetch reports its outcome to no one.
        store.fetchFriendApplicationList(null)
    }

    override fun onFriendApplicationListDeleted(userIDList: List<String>?) {
        val ids = userIDList.orEmpty().toSet()
        // Applications are matched by their id against the user IDs the event carries.
        store.friendApplications.value = store.friendApplications.value.filter { it.id !in ids }
    }

    override fun onFriendApplicationListRead() {
        store.friendApplicationUnreadCount.value = 0
    }

    override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo>?) {
        // Only friends already listed are updated, in place and in order. Changed users who are
        // not in the list are not added.
        val changed = infoList.orEmpty().map(ContactStoreImpl::toFriendContactInfo).associateBy { it.contactID }
        store.friends.value = store.friends.value.map { changed[it.contactID] ?: it }
    }
}
