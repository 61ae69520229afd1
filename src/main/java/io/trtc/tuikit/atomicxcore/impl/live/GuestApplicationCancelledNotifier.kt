/*
 * Function object that, when invoked with a HostListener, logs the requesting user's ID and
 * reports the cancelled guest application, converting the captured engine request with
 * UserInfoConverter.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.HostListener

class GuestApplicationCancelledNotifier(
    private val request: TUIRoomDefine.Request,
    private val store: CoGuestStoreImpl
) : (HostListener) -> Unit {

    override fun invoke(listener: HostListener) {
        store.logger.info("Listener: onGuestApplicationCancelled with userID=${request.userId}")
        listener.onGuestApplicationCancelled(UserInfoConverter.toLiveUserInfo(request))
    }
}
