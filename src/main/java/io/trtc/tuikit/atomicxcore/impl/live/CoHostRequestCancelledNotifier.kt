package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/**
 * invitee is passed on as given, while inviter is mapped to a CoHostUser for every listener.
 */
internal class CoHostRequestCancelledNotifier(
    private val inviter: TUILiveConnectionManager.ConnectionUser,
    private val invitee: SeatUserInfo
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestCancelled(CoHostUserMapper.toCoHostUser(inviter), invitee)
    }
}
