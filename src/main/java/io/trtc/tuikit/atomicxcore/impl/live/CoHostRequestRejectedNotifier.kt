/*
 * Wraps a rejected co-host request as a listener action. Each invoke maps the stored
 * ConnectionUser to a CoHostUser and calls onCoHostRequestRejected with it.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

internal class CoHostRequestRejectedNotifier(
    private val user: TUILiveConnectionManager.ConnectionUser
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        listener.onCoHostRequestRejected(CoHostUserMapper.toCoHostUser(user))
    }
}
