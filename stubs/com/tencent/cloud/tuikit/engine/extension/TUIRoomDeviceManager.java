/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It is not a device: it
 * takes the camera side and audio route that the library asks for and keeps nothing.
 */
package com.tencent.cloud.tuikit.engine.extension;

public class TUIRoomDeviceManager {
    public enum AudioRoute {
        SPEAKERPHONE,
        EARPIECE,
    }

    /**
     * The empty body switches no camera in this stub, whereas the SDK switches the local camera to
     * the front or back one as isFront says.
     */
    public void switchCamera(boolean isFront) {
    }

    public void setAudioRoute(AudioRoute route) {
    }
}
