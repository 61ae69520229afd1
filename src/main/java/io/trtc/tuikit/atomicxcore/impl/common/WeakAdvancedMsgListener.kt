/*
 * Wraps a message listener behind a weak reference so that registering the wrapper with the
 * message manager does not keep the real listener alive. All six overridden callbacks follow one
 * pattern: forward the event if the target still exists. Otherwise the wrapper unregisters itself
 * and drops that event. Removal therefore happens lazily, on the first event after the target has
 * been collected. Callbacks not overridden here keep the base class behaviour and are not
 * forwarded.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.lang.ref.WeakReference

/**
 * V2TIMAdvancedMsgListener 弱引用包装类
 */
internal class WeakAdvancedMsgListener(target: V2TIMAdvancedMsgListener) : V2TIMAdvancedMsgListener() {
    /**
     * The owner of the target must hold a strong reference elsewhere, or the wrapper stops
     * forwarding once the collector clears it.
     */
    private val listenerRef = WeakReference(target)

    override fun onRecvNewMessage(msg: V2TIMMessage) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRecvNewMessage(msg)
        } else {
            // The first event after the target is gone unregisters the wrapper and is itself lost.
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        }
    }

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRecvMessageModified(msg)
        } else {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        }
    }

    /**
     * Deleted extension keys are forwarded with the same message id and key list received.
     */
    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: MutableList<String>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRecvMessageExtensionsDeleted(msgID, extensionKeys)
        } else {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        }
    }

    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRecvMessageReadReceipts(receiptList)
        } else {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        }
    }

    /**
     * The nullable revoke arguments are passed on unchanged, nulls included.
     */
    override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRecvMessageRevoked(msgID, operateUser, reason)
        } else {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        }
    }

    /**
     * Reaction changes follow the same forward-or-unregister rule as the other message callbacks.
     */
    override fun onRecvMessageReactionsChanged(changedList: MutableList<V2TIMMessageReactionChangeInfo>) {
        val listener = listenerRef.get()
        if (listener != null) {
            listener.onRecvMessageReactionsChanged(changedList)
        } else {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
        }
    }

}
