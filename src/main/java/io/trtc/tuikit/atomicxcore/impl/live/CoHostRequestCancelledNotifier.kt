package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * seatUserInfo is passed on as given, while user is mapped to a CoHostUser for every listener.
 */
internal class CoHostRequestCancelledNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser,
    private val seatUserInfo: SeatUserInfo
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestCancelled(CoHostUserMapper.toCoHostUser(user), seatUserInfo)
    }
}
