/*
 * Weakly wraps a group listener. Unlike the other wrappers, it unregisters itself through
 * `V2TIMManager.getInstance().removeGroupListener` rather than through a sub-manager. Each of the
 * nine overridden callbacks forwards its arguments unchanged while the target is reachable. Once
 * the target has been collected, the first group event removes the wrapper and that event is not
 * delivered. Parameter nullability differs between callbacks, and each value is passed on as
 * received, so the target's own signatures decide how nulls are handled.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

/**
 * V2TIMGroupListener 弱引用包装类
 */
internal class WeakGroupListener(target: V2TIMGroupListener) : V2TIMGroupListener() {
    /**
     * This is the only reference to the target, so a caller that drops its own reference also
     * loses group events after the next collection.
     */
    private val listenerRef = WeakReference(target)

    override fun onMemberEnter(groupID: String, memberList: MutableList<V2TIMGroupMemberInfo>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onMemberEnter(groupID, memberList)
        } else {
            // Member entry events arriving after collection only unregister the wrapper.
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onMemberLeave(groupID, member)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    /**
     * The operator and the invited member list are forwarded together, in the same order as
     * received.
     */
    override fun onMemberInvited(
        groupID: String, opUser: V2TIMGroupMemberInfo,
        memberList: MutableList<V2TIMGroupMemberInfo>
    ) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onMemberInvited(groupID, opUser, memberList)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    override fun onMemberKicked(
        groupID: String, opUser: V2TIMGroupMemberInfo,
        memberList: MutableList<V2TIMGroupMemberInfo>
    ) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onMemberKicked(groupID, opUser, memberList)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    /**
     * Group info changes use non-null parameters here, unlike the join-application and admin
     * callbacks below.
     */
    override fun onGroupInfoChanged(groupID: String, changeInfoList: MutableList<V2TIMGroupChangeInfo>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onGroupInfoChanged(groupID, changeInfoList)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    /**
     * All three join-application arguments may be null and are passed through without any check.
     */
    override fun onReceiveJoinApplication(
        groupID: String?,
        member: V2TIMGroupMemberInfo?,
        opReason: String?
    ) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onReceiveJoinApplication(groupID, member, opReason)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    /**
     * Member info changes follow the same forward-or-remove rule.
     */
    override fun onMemberInfoChanged(groupID: String?, changeInfoList: MutableList<V2TIMGroupMemberChangeInfo>?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onMemberInfoChanged(groupID, changeInfoList)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    /**
     * Administrator grants forward the operator and the affected members unchanged.
     */
    override fun onGrantAdministrator(
        groupID: String?, opUser: V2TIMGroupMemberInfo?,
        memberList: MutableList<V2TIMGroupMemberInfo>?
    ) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onGrantAdministrator(groupID, opUser, memberList)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

    /**
     * Revocations mirror grants, and the wrapper removes itself if the target is gone.
     */
    override fun onRevokeAdministrator(
        groupID: String?, opUser: V2TIMGroupMemberInfo?,
        memberList: MutableList<V2TIMGroupMemberInfo>?
    ) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRevokeAdministrator(groupID, opUser, memberList)
        } else {
            V2TIMManager.getInstance().removeGroupListener(this)
        }
    }

}
