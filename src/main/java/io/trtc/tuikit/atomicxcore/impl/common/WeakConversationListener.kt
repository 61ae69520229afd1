/*
 * Weakly wraps a conversation listener so the conversation manager's registration does not keep
 * the target alive. Each of the four overridden callbacks forwards to the target while it exists.
 * Once the target is collected, the next callback removes this wrapper from the conversation
 * manager and the event is dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

/**
 * V2TIMConversationListener 弱引用包装类
 */
internal class WeakConversationListener(target: V2TIMConversationListener) : V2TIMConversationListener() {
    /**
     * Only this weak reference points at the target, so the caller must keep it reachable for as
     * long as events are wanted.
     */
    private val listenerRef = WeakReference(target)

    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onNewConversation(conversationList)
        } else {
            // The wrapper unregisters itself here, from inside the callback.
            V2TIMManager.getConversationManager().removeConversationListener(this)
        }
    }

    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onConversationChanged(conversationList)
        } else {
            V2TIMManager.getConversationManager().removeConversationListener(this)
        }
    }

    /**
     * An unread-count change that arrives after the target is gone is not delivered; it only
     * triggers removal.
     */
    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onTotalUnreadMessageCountChanged(totalUnreadCount)
        } else {
            V2TIMManager.getConversationManager().removeConversationListener(this)
        }
    }

    /**
     * Deleted conversation ids are passed through as received.
     */
    override fun onConversationDeleted(conversationIDList: MutableList<String>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onConversationDeleted(conversationIDList)
        } else {
            V2TIMManager.getConversationManager().removeConversationListener(this)
        }
    }

}
