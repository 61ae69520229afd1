/*
 * Holds the local device state (microphone, camera, volumes, mirror, video quality, audio route,
 * screen share and network statistics) in state flows and drives the room engine or the call
 * engine to change the devices. The focus owner set by setFocus decides which engine opens and
 * closes the microphone and camera: CALL uses the call engine, and every other value uses the room
 * engine. Volume, camera switching, mirror, audio route, quality and screen share always go to the
 * room engine. Each method calls an engine first and then writes the matching flow, which
 * deviceState exposes to readers. reset calls these setters in order to bring everything back to
 * its default.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.base.ContextUtils
import com.tencent.trtc.TRTCCloudDef
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceState
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * One shared instance is reached through the companion's lazy value, so the observer registration
 * and call-engine creation in init run once for that instance.
 */
class DeviceStoreImpl : DeviceStore() {

    /**
     * Internal mutable flows are written by this class and can be written by code in the same
     * module; readers outside the module see them through deviceState.
     */
    internal val microphoneStatus = MutableStateFlow(DeviceStatus.OFF)
    internal val microphoneLastError = MutableStateFlow(DeviceError.NO_ERROR)
    /**
     * Starts at 100, the same value reset restores through setCaptureVolume.
     */
    internal val captureVolume = MutableStateFlow(100)
    internal val audioLevel = MutableStateFlow(0)
    internal val outputVolume = MutableStateFlow(100)
    internal val cameraStatus = MutableStateFlow(DeviceStatus.OFF)
    internal val cameraLastError = MutableStateFlow(DeviceError.NO_ERROR)
    internal val isFrontCamera = MutableStateFlow(true)
    internal val mirrorType = MutableStateFlow(MirrorType.AUTO)
    /**
     * Read by openLocalCamera on the room-engine path to pick the capture quality, so
     * updateVideoQuality changes what the next camera open uses.
     */
    internal val videoQuality = MutableStateFlow(VideoQuality.QUALITY_1080P)
    internal val currentAudioRoute = MutableStateFlow(AudioRoute.SPEAKERPHONE)
    internal val screenShareStatus = MutableStateFlow(DeviceStatus.OFF)
    internal val networkStatistics = MutableStateFlow(NetworkInfo())

    private val logger = LoggerFactory.createLogger("DeviceStoreImpl", "file", "DeviceStoreImpl")
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    /**
     * Stays null if init could not obtain an application context; CALL-focus calls then do nothing
     * because of the safe calls.
     */
    private var callEngine: TUICallEngine? = null
    /**
     * Defaults to NONE, which routes microphone and camera calls to the room engine until
     * setFocus(CALL) is called.
     */
    private var focusOwner: DeviceFocusOwner = DeviceFocusOwner.NONE

    /**
     * Wraps the same flow objects as the fields above, so each write in this class is seen by
     * collectors of deviceState.
     */
    override val deviceState: DeviceState = DeviceState(
        microphoneStatus,
        microphoneLastError,
        captureVolume,
        audioLevel,
        outputVolume,
        cameraStatus,
        cameraLastError,
        isFrontCamera,
        mirrorType,
        videoQuality,
        currentAudioRoute,
        screenShareStatus,
        networkStatistics
    )

    companion object {
        // Exposes instance as a static field to Java; the default Kotlin lazy is synchronized, so
        // concurrent first reads create one store.
        @JvmField
        val instance = lazy { DeviceStoreImpl() }
    }

    init {
        roomEngine.addObserver(TUIRoomObserverAdapter(this))
        // If no context is available yet, it initializes the context from native code and asks
        // again; the result may still be null.
        val context = ContextUtils.getApplicationContext() ?: run {
            ContextUtils.initContextFromNative("liteav")
            ContextUtils.getApplicationContext()
        }
        if (context == null) {
            logger.log(2, "init callEngine fail, invalid context.")
        } else {
            callEngine = TUICallEngine.createInstance(context)
        }
    }

    /**
     * Only changes where later open and close calls are sent; devices already opened through the
     * other engine are left as they are.
     */
    override fun setFocus(owner: DeviceFocusOwner) {
        logger.log(0, "API: setFocus called with owner=$owner")
        focusOwner = owner
    }

    override fun openLocalMicrophone(completionHandler: CompletionHandler?) {
        logger.log(0, "API: openLocalMicrophone called with focus=$focusOwner")
        when (focusOwner) {
            // When callEngine is null nothing is opened, no flow changes and the completion
            // handler is not called.
            DeviceFocusOwner.CALL -> callEngine?.openMicrophone(object : TUICommonDefine.Callback {
                override fun onSuccess() {
                    microphoneLastError.value = DeviceError.NO_ERROR
                    microphoneStatus.value = DeviceStatus.ON
                    completionHandler?.onSuccess()
                }

                // On failure the status and last-error flows keep their previous values; only the
                // handler learns the error.
                override fun onError(errCode: Int, errMsg: String?) {
                    completionHandler?.onFailure(errCode, errMsg ?: "")
                }
            })
            else -> {
                roomEngine.openLocalMicrophone(TUIRoomDefine.AudioQuality.DEFAULT, object : TUIRoomDefine.ActionCallback {
                    override fun onSuccess() {
                        microphoneLastError.value = DeviceError.NO_ERROR
                        microphoneStatus.value = DeviceStatus.ON
                        completionHandler?.onSuccess()
                    }

                    override fun onError(code: TUICommonDefine.Error?, message: String?) {
                        // A null error code is reported to the handler as -1 and a null message as
                        // an empty string.
                        completionHandler?.onFailure(code?.value ?: -1, message ?: "")
                    }
                })
            }
        }
    }

    override fun closeLocalMicrophone() {
        logger.log(0, "API: closeLocalMicrophone called with focus=$focusOwner")
        when (focusOwner) {
            DeviceFocusOwner.CALL -> callEngine?.closeMicrophone()
            else -> roomEngine.closeLocalMicrophone()
        }
        // Both close paths give no result callback, so the flows are set to OFF and NO_ERROR right
        // after the request.
        microphoneStatus.value = DeviceStatus.OFF
        microphoneLastError.value = DeviceError.NO_ERROR
    }

    override fun openLocalCamera(isFront: Boolean, completionHandler: CompletionHandler?) {
        logger.log(0, "API: openLocalCamera called with isFront=$isFront, focus=$focusOwner")
        when (focusOwner) {
            DeviceFocusOwner.CALL -> {
                // Unlike the room path, the flows are set to ON and success is reported without
                // waiting for the engine, even when callEngine is null.
                cameraStatus.value = DeviceStatus.ON
                cameraLastError.value = DeviceError.NO_ERROR
                isFrontCamera.value = isFront
                val params = JSONObject()
                try {
                    params.put("isFront", isFront)
                    val experimentalParams = JSONObject()
                    // The request is sent as a JSON string of the form
                    // {"api":"openCamera","params":{"isFront":true}}; if building it throws, only
                    // a log entry is written and the handler is not called.
                    experimentalParams.put("api", "openCamera")
                    experimentalParams.put("params", params)
                    callEngine?.callExperimentalAPI(experimentalParams.toString())
                    completionHandler?.onSuccess()
                } catch (e: Exception) {
                    logger.log(2, "callEngine openLocalCamera fail, e: ${e.message}")
                }
            }
            else -> {
                // The four store qualities map one-to-one onto the room engine's qualities; with
                // the default, Q_1080P is requested.
                val quality = when (videoQuality.value) {
                    VideoQuality.QUALITY_360P -> TUIRoomDefine.VideoQuality.Q_360P
                    VideoQuality.QUALITY_540P -> TUIRoomDefine.VideoQuality.Q_540P
                    VideoQuality.QUALITY_720P -> TUIRoomDefine.VideoQuality.Q_720P
                    VideoQuality.QUALITY_1080P -> TUIRoomDefine.VideoQuality.Q_1080P
                }
                roomEngine.openLocalCamera(isFront, quality, object : TUIRoomDefine.ActionCallback {
                    override fun onSuccess() {
                        cameraStatus.value = DeviceStatus.ON
                        cameraLastError.value = DeviceError.NO_ERROR
                        isFrontCamera.value = isFront
                        completionHandler?.onSuccess()
                    }

                    override fun onError(code: TUICommonDefine.Error?, message: String?) {
                        completionHandler?.onFailure(code?.value ?: -1, message ?: "")
                    }
                })
            }
        }
    }

    override fun closeLocalCamera() {
        logger.log(0, "API: closeLocalCamera called with focus=$focusOwner")
        when (focusOwner) {
            DeviceFocusOwner.CALL -> callEngine?.closeCamera()
            else -> roomEngine.closeLocalCamera()
        }
        cameraStatus.value = DeviceStatus.OFF
        cameraLastError.value = DeviceError.NO_ERROR
    }

    override fun setCaptureVolume(volume: Int) {
        logger.log(0, "API: setCaptureVolume called with volume=$volume")
        // The volume is passed through unchanged, with no clamping, and the same value is stored.
        roomEngine.getTRTCCloud().setAudioCaptureVolume(volume)
        captureVolume.value = volume
    }

    override fun setOutputVolume(volume: Int) {
        logger.log(0, "API: setOutputVolume called with volume=$volume")
        roomEngine.getTRTCCloud().setAudioPlayoutVolume(volume)
        outputVolume.value = volume
    }

    override fun switchCamera(isFront: Boolean) {
        logger.log(0, "API: switchCamera called with isFront=$isFront")
        // Always uses the room engine's device manager, whatever the focus owner is.
        roomEngine.getMediaDeviceManager().switchCamera(isFront)
        isFrontCamera.value = isFront
    }

    override fun switchMirror(mirrorType: MirrorType) {
        logger.log(0, "API: switchMirror called with mirrorType=$mirrorType")
        // A fresh render-params object is built for each call, and only its mirror type is set
        // from the chosen mode.
        val params = TRTCCloudDef.TRTCRenderParams()
        params.mirrorType = when (mirrorType) {
            MirrorType.AUTO -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO
            MirrorType.ENABLE -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE
            MirrorType.DISABLE -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE
        }
        roomEngine.getTRTCCloud().setLocalRenderParams(params)
        this.mirrorType.value = mirrorType
    }

    override fun setAudioRoute(audioRoute: AudioRoute) {
        logger.log(0, "API: setAudioRoute called with audioRoute=$audioRoute")
        // Each of the two routes maps directly to the device manager's matching route.
        roomEngine.getMediaDeviceManager().setAudioRoute(when (audioRoute) {
            AudioRoute.SPEAKERPHONE -> TUIRoomDeviceManager.AudioRoute.SPEAKERPHONE
            AudioRoute.EARPIECE -> TUIRoomDeviceManager.AudioRoute.EARPIECE
        })
        currentAudioRoute.value = audioRoute
    }

    override fun updateVideoQuality(quality: VideoQuality) {
        logger.log(0, "API: updateVideoQuality called with quality=$quality")
        // Changes the engine's current quality and also stores it, so a later openLocalCamera
        // requests the same quality.
        roomEngine.updateVideoQuality(when (quality) {
            VideoQuality.QUALITY_360P -> TUIRoomDefine.VideoQuality.Q_360P
            VideoQuality.QUALITY_540P -> TUIRoomDefine.VideoQuality.Q_540P
            VideoQuality.QUALITY_720P -> TUIRoomDefine.VideoQuality.Q_720P
            VideoQuality.QUALITY_1080P -> TUIRoomDefine.VideoQuality.Q_1080P
        })
        videoQuality.value = quality
    }

    override fun startScreenShare() {
        logger.log(0, "API: startScreenShare called")
        // The status becomes ON as soon as the request is made, since no result is awaited here.
        roomEngine.startScreenSharing()
        screenShareStatus.value = DeviceStatus.ON
    }

    override fun stopScreenShare() {
        logger.log(0, "API: stopScreenShare called")
        roomEngine.stopScreenSharing()
        screenShareStatus.value = DeviceStatus.OFF
    }

    override fun reset() {
        logger.log(0, "API: reset called")
        // Settings are restored first, then the microphone and camera are closed through the
        // current focus owner's engine (which also clears both last errors), and screen sharing is
        // stopped.
        setCaptureVolume(100)
        setOutputVolume(100)
        setAudioRoute(AudioRoute.SPEAKERPHONE)
        switchMirror(MirrorType.AUTO)
        updateVideoQuality(VideoQuality.QUALITY_1080P)
        closeLocalMicrophone()
        closeLocalCamera()
        stopScreenShare()
        // These two have no engine call here: the camera is not switched back to front, only the
        // flag is reset. Focus owner and network statistics are left unchanged.
        audioLevel.value = 0
        isFrontCamera.value = true
    }

}
