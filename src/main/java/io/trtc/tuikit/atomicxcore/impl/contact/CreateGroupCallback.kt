/*
 * The returned group ID is unused; refreshing the joined groups carries the handler, so the caller
 * hears back only through that fetch.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** The new group is taken from the server's joined-group list, after which the handler hears back. */
internal class CreateGroupCallback(
    private val store: ContactStoreImpl,
    private val handler: CompletionHandler?
) : V2TIMValueCallback<String> {
    override fun onSuccess(groupID: String?) {
        store.fetchJoinedGroupList(handler)
    }

    override fun onError(code: Int, desc: String?) {
        // A null description becomes an empty string.
        handler?.onFailure(code, desc ?: "")
    }
}
