/*
 * Resets the store's group application unread count to zero when it receives an event.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.impl.common.EventObserver

/**
 * Clears the group application unread count when "groupApplicationUnreadCountCleared" is posted.
 */
class GroupApplicationUnreadListener(private val store: ContactStoreImpl) : EventObserver {
    /**
     * Neither name nor data is checked, so any event this observer receives clears the count.
     */
    override fun onEvent(name: String, data: Any) {
        store.groupApplicationUnreadCount.value = 0
    }
}
