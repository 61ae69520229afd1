/*
 * Completes a participant once its profile lookup ends. On success it writes a display name and
 * avatar into the given participant object. On success or failure it then adds that participant to
 * the store's insertion-ordered set.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import kotlinx.coroutines.flow.update

internal class ParticipantInfoFetchCallback(
    private val participant: CallParticipantInfo,
    private val store: CallParticipantStoreImpl
) : TUICommonDefine.ValueCallback<List<CallParticipantInfo>> {

    override fun onSuccess(data: List<CallParticipantInfo>) {
        // Only the first result is used.
        val info = data[0]
        // Remark is preferred over nickname, and nickname over id. For example, remark "" and name
        // "Ann" give "Ann".
        val displayName = when {
            info.remark.isNotEmpty() -> info.remark
            info.name.isNotEmpty() -> info.name
            else -> info.id
        }
        participant.name = displayName
        participant.avatarUrl = info.avatarUrl
        store.participantsFlow.update { (it + participant).toCollection(LinkedHashSet()) }
    }

    override fun onError(code: Int, desc: String?) {
        CallLogger.log(2, "getFriendsInfo fail, errCode: $code errMsg: $desc")
        // A failed lookup still adds the participant, with its name and avatar unchanged.
        store.participantsFlow.update { (it + participant).toCollection(LinkedHashSet()) }
    }
}
