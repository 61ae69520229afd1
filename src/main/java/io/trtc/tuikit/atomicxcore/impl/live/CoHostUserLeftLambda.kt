/*
 * Holds one connection user and, when called with a listener, reports that user as a departed
 * co-host after mapping.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener

class CoHostUserLeftLambda(val user: TUILiveConnectionManager.ConnectionUser) : Function1<CoHostListener, Unit> {

    override fun invoke(listener: CoHostListener) {
        listener.onCoHostUserLeft(CoHostUserMapper.toCoHostUser(user))
    }

}
