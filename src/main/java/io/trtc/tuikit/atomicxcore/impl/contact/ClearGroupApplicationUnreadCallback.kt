/*
 * After the SDK clears the unread mark, the local group-application unread count becomes 0 before
 * success.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class ClearGroupApplicationUnreadCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactCallback(handler) {
    override fun apply() {
        store.groupApplicationUnreadCount.value = 0
    }
}
