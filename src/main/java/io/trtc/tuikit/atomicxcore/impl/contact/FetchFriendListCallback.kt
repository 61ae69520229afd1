/*
 * Replaces the friend list state with the SDK's list, each entry converted by toFriendContactInfo;
 * a null result empties it.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class FetchFriendListCallback(private val store: ContactStoreImpl, handler: CompletionHandler?) :
    ContactValueCallback<List<V2TIMFriendInfo>>(handler) {
    override fun apply(result: List<V2TIMFriendInfo>?) {
        store.friends.value = result.orEmpty().map(ContactStoreImpl::toFriendContactInfo)
    }
}
