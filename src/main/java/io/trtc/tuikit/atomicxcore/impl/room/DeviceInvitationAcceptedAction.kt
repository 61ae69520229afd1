/*
 * Builds a listener callback for an accepted device invitation: when invoked, it reports the
 * request as owner-side device request info along with the requesting user, reading the store's
 * room owner at that moment.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceInvitationAcceptedAction(
    private val request: TUIRoomDefine.Request,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationAccepted(
            request.toOwnerDeviceRequestInfo(store.roomOwner),
            request.toRequestUser()
        )
    }
}
