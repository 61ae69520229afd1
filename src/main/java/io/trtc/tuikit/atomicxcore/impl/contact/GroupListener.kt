/*
 * Reacts to group events by fetching whole lists again instead of patching entries.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

/**
 * Keeps the store's groups and group applications in step with the server's events: a change of
 * members or of a group's profile fetches the joined groups again, a join request the applications.
 */
class GroupListener(private val store: ContactStoreImpl) : V2TIMGroupListener() {
    /**
     * The groupID and member list are not read. The whole joined-group list is fetched again, with
     * no handler to report to.
     */
    override fun onMemberEnter(groupID: String?, memberList: List<V2TIMGroupMemberInfo>?) {
        store.fetchJoinedGroupList(null)
    }

    override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
        store.fetchJoinedGroupList(null)
    }

    override fun onMemberInvited(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: List<V2TIMGroupMemberInfo>?) {
        store.fetchJoinedGroupList(null)
    }

    override fun onMemberKicked(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: List<V2TIMGroupMemberInfo>?) {
        store.fetchJoinedGroupList(null)
    }

    /**
     * A change to any field of any group's profile refetches every joined group.
     */
    override fun onGroupInfoChanged(groupID: String?, changeInfoList: List<V2TIMGroupChangeInfo>?) {
        store.fetchJoinedGroupList(null)
    }

    /**
     * A join request for any group refetches the whole application list, so that list comes from
     * the server.
     */
    override fun onReceiveJoinApplication(groupID: String?, member: V2TIMGroupMemberInfo?, opReason: String?) {
        store.fetchGroupApplicationList(null)
    }
}
