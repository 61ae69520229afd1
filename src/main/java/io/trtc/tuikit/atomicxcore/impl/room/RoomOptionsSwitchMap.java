/*
 * Numbers the six RoomOptions.ModifyFlag constants by ordinal, from ROOM_NAME=1 through
 * IS_ALL_MESSAGE_DISABLED=6, in a table filled once during class initialization. Flags not listed,
 * or missing at run time, read 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.RoomOptions;

public abstract class RoomOptionsSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$RoomOptions$ModifyFlag;

    static {
        // The array is sized from values() at run time, so it has a slot for every existing flag,
        // including ones not named below, and an index by ordinal() cannot go out of bounds.
        int[] modifyFlagCases = new int[RoomOptions.ModifyFlag.values().length];
        try {
            modifyFlagCases[RoomOptions.ModifyFlag.ROOM_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modifyFlagCases[RoomOptions.ModifyFlag.PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // The three device-wide disable flags take 3, 4 and 5 in the order microphone, camera,
            // screen share.
            modifyFlagCases[RoomOptions.ModifyFlag.IS_ALL_MICROPHONE_DISABLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            modifyFlagCases[RoomOptions.ModifyFlag.IS_ALL_CAMERA_DISABLED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            modifyFlagCases[RoomOptions.ModifyFlag.IS_ALL_SCREEN_SHARE_DISABLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            modifyFlagCases[RoomOptions.ModifyFlag.IS_ALL_MESSAGE_DISABLED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$RoomOptions$ModifyFlag = modifyFlagCases;
    }
}
