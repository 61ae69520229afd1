/*
 * Function object that, when invoked with a GuestListener, logs the request's user ID and reports
 * the cancelled host invitation, converting the captured engine request with UserInfoConverter.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.GuestListener

class HostInvitationCancelledNotifier(
    private val request: TUIRoomDefine.Request,
    private val store: CoGuestStoreImpl
) : (GuestListener) -> Unit {

    override fun invoke(listener: GuestListener) {
        store.logger.info("Listener: onHostInvitationCancelled with userID=${request.userId}")
        listener.onHostInvitationCancelled(UserInfoConverter.toLiveUserInfo(request))
    }
}
