package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMMessage

class GroupConversationListener(private val store: GroupSettingStoreImpl) : V2TIMConversationListener() {
    override fun onConversationChanged(conversationList: List<V2TIMConversation>) {
        // Only the conversation whose ID is "group_" plus store.groupID is applied. muted is true
        // only for the receive-without-notify option.
        conversationList.find { it.conversationID == "group_${store.groupID}" }?.let { conversation ->
            store.isPinned.value = conversation.isPinned
            store.muted.value = conversation.recvOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
        }
    }
}
