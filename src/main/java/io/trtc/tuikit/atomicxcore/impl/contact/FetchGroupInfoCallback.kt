/*
 * Sets the store's single group info from the first result of the SDK query.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class FetchGroupInfoCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    groupID: String
) : ContactValueCallback<List<V2TIMGroupInfoResult>>(handler) {
    override fun apply(result: List<V2TIMGroupInfoResult>?) {
        // An empty list, a null result or a missing group info sets groupInfo to null.
        store.groupInfo.value = result?.firstOrNull()?.groupInfo?.let(ContactStoreImpl::toGroupContactInfo)
    }
}
