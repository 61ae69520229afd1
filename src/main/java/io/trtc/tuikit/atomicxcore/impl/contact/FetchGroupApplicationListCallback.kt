/*
 * Rebuilds the group application state from one SDK result: each SDK application becomes a
 * GroupApplicationInfo holding the raw entry, its group ID, sender and request message.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupApplicationResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo

internal class FetchGroupApplicationListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<V2TIMGroupApplicationResult>(handler) {
    override fun apply(result: V2TIMGroupApplicationResult?) {
        store.groupApplications.value = result?.groupApplicationList.orEmpty().map {
            GroupApplicationInfo(it, it.groupID, it.fromUser, it.requestMsg)
        }
        // A null result sets the unread count to 0.
        store.groupApplicationUnreadCount.value = result?.unreadCount ?: 0
    }
}
