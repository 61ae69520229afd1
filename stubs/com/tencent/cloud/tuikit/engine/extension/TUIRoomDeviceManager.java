/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It is not a device: it
 * records the camera side and audio route that the library asks for.
 */
package com.tencent.cloud.tuikit.engine.extension;

public class TUIRoomDeviceManager {
    public enum AudioRoute {
        SPEAKERPHONE,
        EARPIECE,
    }

    private boolean frontCamera = true;
    private AudioRoute audioRoute = AudioRoute.SPEAKERPHONE;

    public void switchCamera(boolean isFront) {
        frontCamera = isFront;
    }

    public void setAudioRoute(AudioRoute route) {
        audioRoute = route;
    }

    // [barrage-device]
}
