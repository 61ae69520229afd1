/*
 * After the SDK clears the unread mark, the local friend-application unread count becomes 0 before
 * the handler hears success.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class ClearFriendApplicationUnreadCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactCallback(handler) {
    override fun apply() {
        store.friendApplicationUnreadCount.value = 0
    }
}
