/*
 * Translates conference invitation events from the engine's invitation manager into calls on the
 * store's room list listeners. Each engine callback maps to exactly one listener method, and room
 * info plus invitation are converted into the public invitation type. A rejection also maps the
 * engine's reason to the public reason.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason

internal class InvitationObserver(private val store: RoomListStoreImpl) : TUIConferenceInvitationManager.Observer() {
    override fun onReceiveInvitation(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation, extensionInfo: String) {
        // The extension info string is not passed on to listeners.
        store.roomListListeners.notify { it.onRoomCallReceived(roomInfo.toRoomInvitation(invitation)) }
    }

    override fun onInvitationRejected(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation, reason: TUIConferenceInvitationManager.RejectedReason) {
        store.roomListListeners.notify { listener ->
            val roomInvitation = roomInfo.toRoomInvitation(invitation)
            // This when is exhaustive over the engine reasons: REJECT_TO_ENTER becomes REJECTED
            // and IN_OTHER_CONFERENCE becomes BUSY. Because its result is assigned, a new engine
            // reason would stop this from compiling until a branch is added.
            val invitationRejectedReason: InvitationRejectedReason = when (reason) {
                TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER -> InvitationRejectedReason.REJECTED
                TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE -> InvitationRejectedReason.BUSY
            }
            listener.onRoomCallRejected(roomInvitation, invitationRejectedReason)
        }
    }

    override fun onInvitationTimeout(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation) {
        store.roomListListeners.notify { it.onRoomCallTimeout(roomInfo.toRoomInvitation(invitation)) }
    }

    override fun onInvitationCancelled(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation) {
        store.roomListListeners.notify { it.onRoomCallCancelled(roomInfo.toRoomInvitation(invitation)) }
    }

    override fun onInvitationAccepted(roomInfo: TUIRoomDefine.RoomInfo, invitation: TUIConferenceInvitationManager.Invitation) {
        store.roomListListeners.notify { it.onRoomCallAccepted(roomInfo.toRoomInvitation(invitation)) }
    }
}
