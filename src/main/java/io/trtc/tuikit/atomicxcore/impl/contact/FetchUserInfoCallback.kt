/*
 * Stores one user's profile as a ContactInfo, built from the first profile the SDK returns.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactType

internal class FetchUserInfoCallback(
    private val store: ContactStoreImpl,
    handler: CompletionHandler?,
    private val userID: String
) : ContactValueCallback<List<V2TIMUserFullInfo>>(handler) {
    override fun apply(result: List<V2TIMUserFullInfo>?) {
        val profile = result?.firstOrNull()
        // With no profile the avatar is null. When there is no profile or no nickname, the userID
        // is used as the name.
        store.userInfo.value = ContactInfo(userID, ContactType.USER, profile?.faceUrl, profile?.nickName ?: userID)
    }
}
