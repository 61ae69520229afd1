/*
 * Stores the friend applications and their unread count from one SDK result.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendApplicationResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class FetchFriendApplicationListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<V2TIMFriendApplicationResult>(handler) {
    override fun apply(result: V2TIMFriendApplicationResult?) {
        store.friendApplications.value = store.toFriendApplicationInfos(result?.friendApplicationList.orEmpty())
        // A null result clears both: an empty list and an unread count of 0.
        store.friendApplicationUnreadCount.value = result?.unreadCount ?: 0
    }
}
