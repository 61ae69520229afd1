package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactType
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo

/**
 * ContactStoreImpl's SDK callbacks. Each writes its result to the store and then reports success;
 * an SDK error goes to the handler unchanged and leaves the state as it was.
 */
internal abstract class ContactValueCallback<T>(
    private val handler: CompletionHandler?
) : V2TIMValueCallback<T> {
    abstract fun apply(result: T?)

    override fun onSuccess(result: T?) {
        apply(result)
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        handler?.onFailure(code, desc ?: "")
    }
}

internal abstract class ContactCallback(
    private val handler: CompletionHandler?
) : V2TIMCallback {
    abstract fun apply()

    override fun onSuccess() {
        apply()
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        handler?.onFailure(code, desc ?: "")
    }
}

internal class FetchFriendListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<List<V2TIMFriendInfo>>(handler) {
    override fun apply(result: List<V2TIMFriendInfo>?) {
        store.friends.value = result.orEmpty().map(ContactStoreImpl::toFriendContactInfo)
    }
}

internal class FetchFriendApplicationListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<V2TIMFriendApplicationResult>(handler) {
    override fun apply(result: V2TIMFriendApplicationResult?) {
        store.friendApplications.value = store.toFriendApplicationInfos(result?.friendApplicationList.orEmpty())
        store.friendApplicationUnreadCount.value = result?.unreadCount ?: 0
    }
}

internal class FetchJoinedGroupListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<List<V2TIMGroupInfo>>(handler) {
    override fun apply(result: List<V2TIMGroupInfo>?) {
        store.groups.value = result.orEmpty().map(ContactStoreImpl::toGroupContactInfo)
    }
}

internal class FetchGroupApplicationListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<V2TIMGroupApplicationResult>(handler) {
    override fun apply(result: V2TIMGroupApplicationResult?) {
        store.groupApplications.value = result?.groupApplicationList.orEmpty().map {
            GroupApplicationInfo(it, it.groupID, it.fromUser, it.requestMsg)
        }
        store.groupApplicationUnreadCount.value = result?.unreadCount ?: 0
    }
}

internal class FetchBlackListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<List<V2TIMFriendInfo>>(handler) {
    override fun apply(result: List<V2TIMFriendInfo>?) {
        store.blackList.value = result.orEmpty().map(ContactStoreImpl::toFriendContactInfo)
    }
}

internal class ClearFriendApplicationUnreadCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactCallback(handler) {
    override fun apply() {
        store.friendApplicationUnreadCount.value = 0
    }
}

internal class ClearGroupApplicationUnreadCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactCallback(handler) {
    override fun apply() {
        store.groupApplicationUnreadCount.value = 0
    }
}

internal class FriendApplicationAcceptCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val info: FriendApplicationInfo
) : ContactValueCallback<V2TIMFriendOperationResult>(handler) {
    override fun apply(result: V2TIMFriendOperationResult?) {
        store.friendApplications.value = store.friendApplications.value - info
    }
}

internal class RefuseFriendApplicationCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val info: FriendApplicationInfo
) : ContactValueCallback<V2TIMFriendOperationResult>(handler) {
    override fun apply(result: V2TIMFriendOperationResult?) {
        store.friendApplications.value = store.friendApplications.value - info
    }
}

internal class GroupApplicationAcceptCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val info: GroupApplicationInfo
) : ContactCallback(handler) {
    override fun apply() {
        store.groupApplications.value = store.groupApplications.value - info
    }
}

internal class RefuseGroupApplicationCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val info: GroupApplicationInfo
) : ContactCallback(handler) {
    override fun apply() {
        store.groupApplications.value = store.groupApplications.value - info
    }
}

internal class FetchUserInfoCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val userID: String
) : ContactValueCallback<List<V2TIMUserFullInfo>>(handler) {
    override fun apply(result: List<V2TIMUserFullInfo>?) {
        val profile = result?.firstOrNull()
        store.userInfo.value = ContactInfo(userID, ContactType.USER, profile?.faceUrl, profile?.nickName ?: userID)
    }
}

/** A group the SDK could not return (a non-zero result code) is reported as a failure. */
internal class FetchGroupInfoCallback(
    private val store: ContactStoreImpl,
    private val handler: CompletionHandler?,
    private val groupID: String
) : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    override fun onSuccess(result: List<V2TIMGroupInfoResult>?) {
        val first = result?.firstOrNull()
        val info = first?.groupInfo
        if (first == null || first.resultCode != 0 || info == null) {
            handler?.onFailure(first?.resultCode ?: -1, first?.resultMessage ?: "group not found: $groupID")
            return
        }
        store.groupInfo.value = ContactStoreImpl.toGroupContactInfo(info)
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        handler?.onFailure(code, desc ?: "")
    }
}

internal class AddFriendCallback(handler: CompletionHandler?) :
    ContactValueCallback<V2TIMFriendOperationResult>(handler) {
    override fun apply(result: V2TIMFriendOperationResult?) {
    }
}

internal class JoinGroupCallback(handler: CompletionHandler?) : ContactCallback(handler) {
    override fun apply() {
    }
}

/** The new group is taken from the server's joined-group list, after which the handler hears back. */
internal class CreateGroupCallback(
    private val store: ContactStoreImpl,
    private val handler: CompletionHandler?
) : V2TIMValueCallback<String> {
    override fun onSuccess(groupID: String?) {
        store.fetchJoinedGroupList(handler)
    }

    override fun onError(code: Int, desc: String?) {
        handler?.onFailure(code, desc ?: "")
    }
}
