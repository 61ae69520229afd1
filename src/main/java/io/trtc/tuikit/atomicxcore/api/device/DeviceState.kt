/*
 * Read-only StateFlows of the local devices, exposed by DeviceStore: microphone and camera status
 * and last error, volumes, audio level, camera facing, mirroring, video quality, audio route,
 * screen share and network info.
 */
package io.trtc.tuikit.atomicxcore.api.device

import kotlinx.coroutines.flow.StateFlow

data class DeviceState(
    val microphoneStatus: StateFlow<DeviceStatus>,
    val microphoneLastError: StateFlow<DeviceError>,
    val captureVolume: StateFlow<Int>,
    val audioLevel: StateFlow<Int>,
    val outputVolume: StateFlow<Int>,
    val cameraStatus: StateFlow<DeviceStatus>,
    val cameraLastError: StateFlow<DeviceError>,
    val isFrontCamera: StateFlow<Boolean>,
    val mirrorType: StateFlow<MirrorType>,
    val videoQuality: StateFlow<VideoQuality>,
    val currentAudioRoute: StateFlow<AudioRoute>,
    val screenShareStatus: StateFlow<DeviceStatus>,
    val networkInfo: StateFlow<NetworkInfo>
)
