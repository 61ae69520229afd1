/*
 * Turns the conference invitation manager's list result into RoomInvitation objects and hands
 * them, with the result's cursor, to the caller's handler. Errors are passed on as the engine's
 * numeric error code and message. With a null handler, both outcomes are dropped.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitationStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

internal class RoomInvitationListCallback(
    val roomId: String,
    val completionHandler: ListResultCompletionHandler<RoomInvitation>?
) : TUIConferenceInvitationManager.GetInvitationListCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        completionHandler?.onFailure(error.value, message)
    }

    override fun onSuccess(result: TUIConferenceInvitationManager.InvitationListResult) {
        // Each entry gets a fresh RoomInfo built only from the constructor's roomId, marked
        // RUNNING, whatever the engine reports. The list keeps the engine's order.
        val list = result.invitationList.map {
            RoomInvitation(
                roomInfo = RoomInfo(
                    roomID = roomId,
                    roomStatus = RoomStatus.RUNNING
                ),
                inviter = it.inviter.toRoomUser(),
                invitee = it.invitee.toRoomUser(),
                status = when (it.status) {
                    // Only PENDING, TIMEOUT and REJECTED carry over by name. Any other engine
                    // status becomes NONE.
                    TUIConferenceInvitationManager.InvitationStatus.PENDING -> RoomInvitationStatus.PENDING
                    TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomInvitationStatus.TIMEOUT
                    TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomInvitationStatus.REJECTED
                    else -> RoomInvitationStatus.NONE
                }
            )
        }
        // The cursor is passed on unchanged so the caller can request the next page with it.
        completionHandler?.onSuccess(list, result.cursor)
    }
}
