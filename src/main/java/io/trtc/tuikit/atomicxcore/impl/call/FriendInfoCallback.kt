/*
 * Adapts an IM friend-info lookup to a ParticipantInfoFetchCallback: each friend result becomes a
 * CallParticipantInfo, and errors are forwarded unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo

internal class FriendInfoCallback(
    private val delegate: ParticipantInfoFetchCallback
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {

    override fun onSuccess(list: List<V2TIMFriendInfoResult>) {
        // An empty result returns without calling either delegate method.
        if (list.isEmpty()) return
        val participants = list.map { result ->
            val friendInfo = result.friendInfo
            CallParticipantInfo().apply {
                // Missing friend info or profile fields become empty strings.
                id = friendInfo?.userID ?: ""
                remark = friendInfo?.friendRemark ?: ""
                name = friendInfo?.userProfile?.nickName ?: ""
                avatarUrl = friendInfo?.userProfile?.faceUrl ?: ""
            }
        }
        delegate.onSuccess(participants)
    }

    override fun onError(code: Int, desc: String?) {
        delegate.onError(code, desc)
    }
}
