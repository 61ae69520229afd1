package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

/**
 * Every field is a read-only StateFlow, so collectors can observe the lists but not assign them.
 */
data class ContactListState(
    val friendApplications: StateFlow<List<FriendApplicationInfo>>,
    val friends: StateFlow<List<ContactInfo>>,
    val groups: StateFlow<List<ContactInfo>>,
    val groupApplications: StateFlow<List<GroupApplicationInfo>>,
    val blackList: StateFlow<List<ContactInfo>>,
    val friendApplicationUnreadCount: StateFlow<Int>,
    val groupApplicationUnreadCount: StateFlow<Int>,
    val userInfo: StateFlow<ContactInfo?>,
    val groupInfo: StateFlow<ContactInfo?>
)
