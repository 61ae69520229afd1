/*
 * Builds two ordinal-indexed tables at class initialization. Engine VideoStreamType maps
 * CAMERA_STREAM to 1 and SCREEN_STREAM to 2. Engine RequestAction maps the local apply-to-admin
 * camera and microphone requests to 1 and 2, and the remote open camera and microphone requests to
 * 3 and 4. Unlisted or missing constants read 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public abstract class RoomRequestSwitchMaps {
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$VideoStreamType;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction;
    public static final int[] requestActionMap;

    static {
        int[] videoStreamTypeCases = new int[TUIRoomDefine.VideoStreamType.values().length];
        try {
            videoStreamTypeCases[TUIRoomDefine.VideoStreamType.CAMERA_STREAM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            videoStreamTypeCases[TUIRoomDefine.VideoStreamType.SCREEN_STREAM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$VideoStreamType = videoStreamTypeCases;
        // This numbering differs from the RequestAction table in RoomEnumSwitchMaps.
        // REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE has no entry here, so it reads 0.
        int[] requestActionCases = new int[TUIRoomDefine.RequestAction.values().length];
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction = requestActionCases;
        // requestActionMap is the same array object as the $SwitchMap field, so both names always
        // see identical entries.
        requestActionMap = requestActionCases;
    }
}
