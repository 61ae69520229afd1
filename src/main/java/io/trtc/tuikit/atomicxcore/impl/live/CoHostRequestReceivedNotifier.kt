package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

/**
 * requestUserId is passed through as a plain id. Only user is converted to a CoHostUser.
 */
internal class CoHostRequestReceivedNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser,
    private val requestUserId: String
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestReceived(CoHostUserMapper.toCoHostUser(user), requestUserId)
    }
}
