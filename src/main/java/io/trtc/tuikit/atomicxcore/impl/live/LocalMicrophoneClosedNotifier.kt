/*
 * A stateless singleton listener action that tells a LiveSeatListener an admin closed its local
 * microphone.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener

internal object LocalMicrophoneClosedNotifier : (LiveSeatListener) -> Unit {
    override fun invoke(listener: LiveSeatListener) {
        listener.onLocalMicrophoneClosedByAdmin()
    }
}
