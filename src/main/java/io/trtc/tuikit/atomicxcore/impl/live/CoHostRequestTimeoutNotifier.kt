package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

/**
 * Both users are mapped on every invoke and passed in the order inviter, then invitee.
 */
internal class CoHostRequestTimeoutNotifier(
    private val inviter: TUILiveConnectionManager.ConnectionUser,
    private val invitee: TUILiveConnectionManager.ConnectionUser
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestTimeout(CoHostUserMapper.toCoHostUser(inviter), CoHostUserMapper.toCoHostUser(invitee))
    }
}
