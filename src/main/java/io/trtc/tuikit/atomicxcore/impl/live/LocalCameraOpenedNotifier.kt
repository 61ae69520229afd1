/*
 * A stateless singleton listener action that reports an admin opened the local camera, always with
 * the UNLOCK_ONLY device control policy.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener

internal object LocalCameraOpenedNotifier : (LiveSeatListener) -> Unit {
    override fun invoke(listener: LiveSeatListener) {
        listener.onLocalCameraOpenedByAdmin(DeviceControlPolicy.UNLOCK_ONLY)
    }
}
