/*
 * Function object that tells a GuestListener it was kicked off a seat. It passes the captured seat
 * index and the converted user info, which is logged as operateUserID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.GuestListener

class KickedOffSeatNotifier(
    private val store: CoGuestStoreImpl,
    private val seatIndex: Int,
    private val userInfo: TUIRoomDefine.UserInfo
) : (GuestListener) -> Unit {

    override fun invoke(listener: GuestListener) {
        store.logger.info("Listener: onKickedOffSeat with seatIndex=$seatIndex, operateUserID=${userInfo.userId}")
        val liveUserInfo = UserInfoConverter.toLiveUserInfo(userInfo)
        listener.onKickedOffSeat(seatIndex, liveUserInfo)
    }
}
