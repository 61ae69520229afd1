/*
 * Adapts the result of the conference invitation SDK's invite-users call to
 * CallUserToRoomCompletionHandler. An error passes on the error's numeric value and its message.
 * Success passes a per-user map of CallResult. A null handler turns both outcomes into no-ops.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler.CallResult

/**
 * Hands each called user's outcome to the handler.
 */
internal class CallUserToRoomCallback(
    private val handler: CallUserToRoomCompletionHandler?
) : TUIConferenceInvitationManager.InviteUsersCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(invitationResultMap: Map<String, TUIConferenceInvitationManager.InvitationCode>) {
        // User IDs stay the keys and only the codes are translated; for example, {u1:
        // ALREADY_IN_CONFERENCE} becomes {u1: ALREADY_IN_ROOM}.
        handler?.onSuccess(invitationResultMap.mapValues { (_, code) ->
            when (code) {
                TUIConferenceInvitationManager.InvitationCode.SUCCESS -> CallResult.SUCCESS
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST -> CallResult.ALREADY_CALLED
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE -> CallResult.ALREADY_IN_ROOM
            }
        })
    }
}
