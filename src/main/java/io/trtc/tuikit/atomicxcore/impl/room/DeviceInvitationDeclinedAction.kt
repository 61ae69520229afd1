/*
 * Builds a listener callback for a declined device invitation: when invoked, it reports the
 * request as owner-side device request info along with the requesting user, reading the store's
 * room owner at that moment.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceInvitationDeclinedAction(
    private val request: TUIRoomDefine.Request,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationDeclined(
            request.toOwnerDeviceRequestInfo(store.roomOwner),
            request.toRequestUser()
        )
    }
}
