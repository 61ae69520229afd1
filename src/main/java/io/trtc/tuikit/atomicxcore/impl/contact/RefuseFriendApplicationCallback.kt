/*
 * After a friend application is refused, removes it from the store's pending friend applications.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo

internal class RefuseFriendApplicationCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val info: FriendApplicationInfo
) : ContactValueCallback<V2TIMFriendOperationResult>(handler) {
    override fun apply(result: V2TIMFriendOperationResult?) {
        // Only the first entry equal to info is removed. The operation result passed in is not
        // read.
        store.friendApplications.value = store.friendApplications.value - info
    }
}
