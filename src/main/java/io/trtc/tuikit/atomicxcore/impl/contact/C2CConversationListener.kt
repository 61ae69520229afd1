/*
 * Keeps a one-to-one settings store's pinned and muted flags in step with SDK conversation change
 * events.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMMessage

class C2CConversationListener(private val store: C2CSettingStoreImpl) : V2TIMConversationListener() {
    override fun onConversationChanged(conversationList: List<V2TIMConversation>?) {
        // Only the conversation "c2c_" plus store.userID is applied, as GroupConversationListener
        // does for its group.
        conversationList?.find { it.conversationID == "c2c_${store.userID}" }?.let { conversation ->
            store.isPinned.value = conversation.isPinned
            // Muted means the receive option is exactly not-notify; any other option, such as
            // receiving normally, sets it false.
            store.isMuted.value = conversation.recvOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
        }
    }
}
