package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

/**
 * Both users are mapped on every invoke and passed in the order user, then otherUser.
 */
internal class CoHostRequestTimeoutNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser,
    private val otherUser: TUILiveConnectionManager.ConnectionUser
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestTimeout(CoHostUserMapper.toCoHostUser(user), CoHostUserMapper.toCoHostUser(otherUser))
    }
}
