/*
 * Declares the local device API: microphone, camera, volumes, mirroring, audio route, video
 * quality and screen sharing, with their results observed in deviceState. Only the two open calls
 * take a CompletionHandler; every other call returns nothing and reports no result of its own.
 */
package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl

abstract class DeviceStore {
    companion object {
        /** The one store of the process, built on first use. */
        @JvmStatic
        fun shared(): DeviceStore = DeviceStoreImpl.instance.value
    }

    abstract val deviceState: DeviceState
    abstract fun setFocus(owner: DeviceFocusOwner)
    abstract fun openLocalMicrophone(completionHandler: CompletionHandler?)
    abstract fun closeLocalMicrophone()
    /**
     * isFront picks the camera to open; switchCamera changes it afterwards.
     */
    abstract fun openLocalCamera(isFront: Boolean, completionHandler: CompletionHandler?)
    abstract fun closeLocalCamera()
    abstract fun setCaptureVolume(volume: Int)
    abstract fun setOutputVolume(volume: Int)
    abstract fun switchCamera(isFront: Boolean)
    abstract fun switchMirror(mirrorType: MirrorType)
    abstract fun setAudioRoute(audioRoute: AudioRoute)
    abstract fun updateVideoQuality(quality: VideoQuality)
    abstract fun startScreenShare()
    abstract fun stopScreenShare()
    abstract fun reset()
}
