/*
 * Implements the contact-list store on top of the IM SDK's friendship, group and user managers.
 * Each fetch or action method starts one asynchronous SDK call and hands it a callback object
 * built from the caller's handler. Most of those callbacks also receive this store, and some
 * receive the affected application. The nine MutableStateFlow fields hold the store's state, and
 * contactListState exposes them read-only. Friend and group listeners and an EventCenter observer
 * are registered once, in init. The conversion helpers turn SDK friend, group and application
 * objects into ContactInfo and FriendApplicationInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactListState
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import io.trtc.tuikit.atomicxcore.api.contact.ContactType
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationType
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo

import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import io.trtc.tuikit.atomicxcore.impl.common.ExperimentalApiCallback
import io.trtc.tuikit.atomicxcore.impl.common.WeakFriendshipListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakGroupListener

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

class ContactStoreImpl : ContactListStore() {
    /**
     * The flows are public and mutable, so any holder of the store can write them.
     * contactListState only exposes read-only views of these same flows. Friends, groups and the
     * black list all share the ContactInfo shape, distinguished by contactType.
     */
    val friendApplications = MutableStateFlow<List<FriendApplicationInfo>>(emptyList())
    val friends = MutableStateFlow<List<ContactInfo>>(emptyList())
    val groups = MutableStateFlow<List<ContactInfo>>(emptyList())
    val groupApplications = MutableStateFlow<List<GroupApplicationInfo>>(emptyList())
    val blackList = MutableStateFlow<List<ContactInfo>>(emptyList())
    val friendApplicationUnreadCount = MutableStateFlow(0)
    val groupApplicationUnreadCount = MutableStateFlow(0)
    val userInfo = MutableStateFlow<ContactInfo?>(null)
    val groupInfo = MutableStateFlow<ContactInfo?>(null)

    /**
     * The SDK gets a WeakFriendshipListener around the value this field had when init ran.
     * Assigning a new listener here later does not change what was registered.
     */
    @Volatile
    var friendListener: FriendListener = FriendListener(this)

    @Volatile
    var groupListener: GroupListener = GroupListener(this)

    @Volatile
    var groupApplicationUnreadListener: GroupApplicationUnreadListener = GroupApplicationUnreadListener(this)

    /**
     * Each asStateFlow view reads the same underlying flow, so a write to a field above is seen by
     * observers of contactListState.
     */
    override val contactListState: ContactListState = ContactListState(
        friendApplications = friendApplications.asStateFlow(),
        friends = friends.asStateFlow(),
        groups = groups.asStateFlow(),
        groupApplications = groupApplications.asStateFlow(),
        blackList = blackList.asStateFlow(),
        friendApplicationUnreadCount = friendApplicationUnreadCount.asStateFlow(),
        groupApplicationUnreadCount = groupApplicationUnreadCount.asStateFlow(),
        userInfo = userInfo.asStateFlow(),
        groupInfo = groupInfo.asStateFlow()
    )

    /**
     * init must stay below the listener fields. Kotlin runs initializers in textual order, so if
     * init came first it would register null listeners.
     */
    init {
        V2TIMManager.getFriendshipManager().addFriendListener(WeakFriendshipListener(friendListener))
        V2TIMManager.getInstance().addGroupListener(WeakGroupListener(groupListener))
        // The observer is keyed by this exact event name. A sender must use the same string for
        // groupApplicationUnreadListener to be notified.
        EventCenter.addObserver(
            "groupApplicationUnreadCountCleared",
            groupApplicationUnreadListener
        )
    }

    override fun fetchFriendList(handler: CompletionHandler?) {
        val jsonObject = JSONObject()
        // The usage report is sent as the JSON string {"UIComponentType":1007,"UIFeatureType":1}.
        jsonObject.put("UIComponentType", 1007L)
        jsonObject.put("UIFeatureType", 1L)
        // The report's outcome only reaches ExperimentalApiCallback. The friend-list request below
        // is issued right after, whether or not the report succeeds.
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", jsonObject.toString(), ExperimentalApiCallback())
        V2TIMManager.getFriendshipManager().getFriendList(FetchFriendListCallback(this, handler))
    }

    override fun fetchFriendApplicationList(handler: CompletionHandler?) {
        V2TIMManager.getFriendshipManager()
            .getFriendApplicationList(FetchFriendApplicationListCallback(this, handler))
    }

    override fun fetchJoinedGroupList(handler: CompletionHandler?) {
        V2TIMManager.getGroupManager().getJoinedGroupList(FetchJoinedGroupListCallback(this, handler))
    }

    override fun fetchGroupApplicationList(handler: CompletionHandler?) {
        V2TIMManager.getGroupManager().getGroupApplicationList(FetchGroupApplicationListCallback(this, handler))
    }

    override fun fetchBlackList(handler: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().getBlackList(FetchBlackListCallback(this, handler))
    }

    override fun clearFriendApplicationUnreadCount(handler: CompletionHandler?) {
        V2TIMManager.getFriendshipManager()
            .setFriendApplicationRead(ClearFriendApplicationUnreadCallback(this, handler))
    }

    override fun clearGroupApplicationUnreadCount(handler: CompletionHandler?) {
        V2TIMManager.getGroupManager().setGroupApplicationRead(ClearGroupApplicationUnreadCallback(this, handler))
    }

    override fun acceptFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler?) {
        // The application object carried inside info is what the SDK acts on. The callback also
        // gets info itself, so it can tell which entry was handled.
        V2TIMManager.getFriendshipManager().acceptFriendApplication(
            info.application, 1,
            FriendApplicationAcceptCallback(this, handler, info)
        )
    }

    override fun refuseFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler?) {
        V2TIMManager.getFriendshipManager().refuseFriendApplication(
            info.application, RefuseFriendApplicationCallback(
                this, handler, info
            )
        )
    }

    override fun acceptGroupApplication(info: GroupApplicationInfo, handler: CompletionHandler?) {
        // The application's own requestMsg is passed as the reason text for accepting.
        // refuseGroupApplication below does the same.
        V2TIMManager.getGroupManager().acceptGroupApplication(
            info.application, info.requestMsg,
            GroupApplicationAcceptCallback(this, handler, info)
        )
    }

    override fun refuseGroupApplication(info: GroupApplicationInfo, handler: CompletionHandler?) {
        V2TIMManager.getGroupManager().refuseGroupApplication(
            info.application, info.requestMsg,
            RefuseGroupApplicationCallback(this, handler, info)
        )
    }

    override fun fetchUserInfo(userID: String, handler: CompletionHandler?) {
        // Clearing first means observers never see the previous user's info while the new lookup
        // is in flight. It stays null until the callback sets it, and stays null if the lookup
        // fails.
        userInfo.value = null
        V2TIMManager.getInstance().getUsersInfo(
            listOf(userID),
            FetchUserInfoCallback(this, handler, userID)
        )
    }

    override fun fetchGroupInfo(groupID: String, handler: CompletionHandler?) {
        // Reset for the same reason as userInfo in fetchUserInfo. The request always carries a
        // single-element list.
        groupInfo.value = null
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(groupID), FetchGroupInfoCallback(this, handler, groupID))
    }

    override fun addFriend(userID: String, remark: String?, addWording: String?, handler: CompletionHandler?) {
        val jsonObject = JSONObject()
        jsonObject.put("UIComponentType", 1007L)
        jsonObject.put("UIFeatureType", 2L)
        V2TIMManager.getInstance().callExperimentalAPI("reportTUIFeatureUsage", jsonObject.toString(), ExperimentalApiCallback())
        // remark and addWording are copied as given, including null. The source string is fixed to
        // "Android" for every request.
        val addFriendApplication = V2TIMFriendAddApplication(userID)
        addFriendApplication.addWording = addWording
        addFriendApplication.addSource = "Android"
        addFriendApplication.friendRemark = remark
        addFriendApplication.addType = 2
        V2TIMManager.getFriendshipManager().addFriend(addFriendApplication, AddFriendCallback(handler))
    }

    override fun joinGroup(groupID: String, message: String?, handler: CompletionHandler?) {
        V2TIMManager.getInstance().joinGroup(groupID, message, JoinGroupCallback(handler))
    }

    override fun createGroup(
        groupType: String, groupName: String, groupId: String?, description: String?,
        userIdList: List<ContactInfo>?, handler: CompletionHandler?
    ) {
        val v2TIMGroupInfo = V2TIMGroupInfo()
        v2TIMGroupInfo.groupType = groupType
        v2TIMGroupInfo.groupName = groupName
        v2TIMGroupInfo.groupID = groupId
        v2TIMGroupInfo.introduction = description
        // A null userIdList yields null members rather than an empty list. Every entry becomes a
        // plain member no matter its contactType, and a group ContactInfo would have its group ID
        // sent as a userID.
        val members = userIdList?.map { info ->
            V2TIMCreateGroupMemberInfo().apply {
                userID = info.contactID
                role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER
            }
        }

        V2TIMManager.getGroupManager().createGroup(v2TIMGroupInfo, members, CreateGroupCallback(this, handler))
    }

    /**
     * Only applications whose type equals 1 survive the filter, so FriendApplicationType.parse
     * only ever sees 1 here. For example, an input of three applications typed 1, 2 and 3 yields
     * one result. id becomes "" when userID is null. title falls back to userID when nickname is
     * null or empty: nickname "" with userID "u7" gives title "u7".
     */
    fun toFriendApplicationInfos(infos: List<V2TIMFriendApplication>): List<FriendApplicationInfo> {
        return infos
            .filter { it.type == 1 }
            .map { info ->
                FriendApplicationInfo(
                    application = info,
                    id = info.userID ?: "",
                    headIcon = info.faceUrl,
                    title = if (info.nickname.isNullOrEmpty()) info.userID else info.nickname,
                    applicationType = FriendApplicationType.parse(info.type),
                    addWording = info.addWording,
                )
            }
    }

    companion object {
        /**
         * title precedence is friendRemark, then nickName, then userID, each skipped when null or
         * empty. For example, remark "", nickName "Amy" and userID "u1" gives "Amy". userProfile
         * is dereferenced without a null check.
         */
        fun toFriendContactInfo(friendInfo: V2TIMFriendInfo): ContactInfo {
            return ContactInfo(
                contactID = friendInfo.userID ?: "",
                contactType = ContactType.USER,
                headIcon = friendInfo.userProfile.faceUrl,
                title = if (friendInfo.friendRemark.isNullOrEmpty()) {
                    if (friendInfo.userProfile.nickName.isNullOrEmpty()) {
                        friendInfo.userID
                    } else {
                        friendInfo.userProfile.nickName
                    }
                } else {
                    friendInfo.friendRemark
                }
            )
        }

        /**
         * groupID, faceUrl and groupName are copied without fallbacks. Unlike toFriendContactInfo,
         * a null or empty name does not fall back to the ID.
         */
        fun toGroupContactInfo(groupInfo: V2TIMGroupInfo): ContactInfo {
            return ContactInfo(
                contactID = groupInfo.groupID,
                contactType = ContactType.GROUP,
                headIcon = groupInfo.faceUrl,
                title = groupInfo.groupName
            )
        }
    }
}
