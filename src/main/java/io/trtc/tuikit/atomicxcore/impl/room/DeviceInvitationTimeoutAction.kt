/*
 * Builds a listener callback for a timed-out device invitation; unlike the accepted and declined
 * cases, it passes only the owner-side request info and no requesting user.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

internal class DeviceInvitationTimeoutAction(
    private val request: TUIRoomDefine.Request,
    private val store: RoomParticipantStoreImpl
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceInvitationTimeout(
            request.toOwnerDeviceRequestInfo(store.roomOwner)
        )
    }
}
