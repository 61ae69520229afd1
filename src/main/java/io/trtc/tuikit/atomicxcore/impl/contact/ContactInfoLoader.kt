/*
 * Loads the C2C peer named by store.userID into the store's state fields, then reports to the
 * optional handler. The user-info and friend-info calls are suspended on, so their results are
 * applied in order. The receive-option and conversation requests only pass callbacks to the store
 * and are not awaited.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

import kotlinx.coroutines.suspendCancellableCoroutine

// ContactInfo 信息加载器
internal class ContactInfoLoader(
    private val store: C2CSettingStoreImpl,
    private val handler: CompletionHandler?
) {
    suspend fun load() {
        try {
            // 1. 获取用户信息
            // The call waits for the user info callback before the later steps run.
            val info = suspendCancellableCoroutine<V2TIMUserFullInfo?> { continuation ->
                V2TIMManager.getInstance().getUsersInfo(listOf(store.userID), UserInfoCallback(continuation))
            }

            // 2. 获取会话信息
            V2TIMManager.getMessageManager()
                .getC2CReceiveMessageOpt(listOf(store.userID), ReceiveOptCallback(store))
            V2TIMManager.getConversationManager().getConversation("c2c_${store.userID}", ConversationCallback(store))

            // A null info leaves nickname, avatar and signature unchanged, and null fields inside
            // info become empty strings.
            if (info != null) {
                store.nickname.value = info.nickName ?: "" // 用于存储昵称
                store.avatarURL.value = info.faceUrl ?: "" // 用于存储头像
                store.signature.value = info.selfSignature ?: "" // 用于存储简介
            }

            // 3. 获取好友备注
            val result = suspendCancellableCoroutine<V2TIMFriendInfoResult?> { continuation ->
                V2TIMManager.getFriendshipManager().getFriendsInfo(listOf(store.userID), FriendInfoCallback(continuation))
            }
            // The peer counts as a contact only with a non-null result, resultCode 0, non-null
            // friendInfo and relation equal to 0x3. Every other case clears isContact and remark.
            if (result != null && result.resultCode == 0) {
                val friendInfo = result.friendInfo
                val relation = result.relation
                if (friendInfo != null && relation == 0x3) {
                    store.isContact.value = true
                    store.remark.value = friendInfo.friendRemark ?: ""
                } else {
                    store.isContact.value = false
                    store.remark.value = ""
                }
            } else {
                store.isContact.value = false
                store.remark.value = ""
            }
            handler?.onSuccess()
        } catch (e: CoreException) {
            // 设置默认值
            store.isContact.value = false
            store.remark.value = ""
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
