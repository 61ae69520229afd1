/*
 * Once a group join application is accepted, removes it from the store's pending group
 * applications.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo

internal class GroupApplicationAcceptCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val info: GroupApplicationInfo
) : ContactCallback(handler) {
    override fun apply() {
        // Removes only the first entry equal to info.
        store.groupApplications.value = store.groupApplications.value - info
    }
}
