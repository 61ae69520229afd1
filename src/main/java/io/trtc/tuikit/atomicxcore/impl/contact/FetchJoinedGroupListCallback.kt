/*
 * Replaces the store's joined-group list with the list the SDK returns, converting each group
 * through ContactStoreImpl.toGroupContactInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class FetchJoinedGroupListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<List<V2TIMGroupInfo>>(handler) {
    override fun apply(result: List<V2TIMGroupInfo>?) {
        // A null result empties the list; it does not keep the old one.
        store.groups.value = result.orEmpty().map(ContactStoreImpl::toGroupContactInfo)
    }
}
