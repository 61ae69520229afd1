package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

/**
 * extensionInfo is passed through as it is. Only inviter is converted to a CoHostUser.
 */
internal class CoHostRequestReceivedNotifier(
    private val inviter: TUILiveConnectionManager.ConnectionUser,
    private val extensionInfo: String
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestReceived(CoHostUserMapper.toCoHostUser(inviter), extensionInfo)
    }
}
