package io.trtc.tuikit.atomicxcore.impl.message;

import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection;
import io.trtc.tuikit.atomicxcore.api.message.MessageListType;
import io.trtc.tuikit.atomicxcore.api.message.MessageMediaFileType;

/**
 * Ordinal-to-case tables for three message enums. Each array is sized to its enum, and slots for
 * unlisted constants stay 0, which no case uses.
 */
public abstract class MessageSwitchMaps {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageListType;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageFetchDirection;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageMediaFileType;

    static {
        // HISTORY=1, MERGED=2, PINNED=3, REPLIED=4. A NoSuchFieldError on any line only leaves
        // that one slot at 0.
        int[] is = new int[MessageListType.values().length];
        try {
            is[MessageListType.HISTORY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessageListType.MERGED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessageListType.PINNED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[MessageListType.REPLIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageListType = is;
        // Fetch direction: OLDER=1, NEWER=2.
        int[] is1 = new int[MessageFetchDirection.values().length];
        try {
            is1[MessageFetchDirection.OLDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[MessageFetchDirection.NEWER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageFetchDirection = is1;
        // Media file types are numbered in the listed order, THUMB_IMAGE=1 through FILE=7.
        int[] is2 = new int[MessageMediaFileType.values().length];
        try {
            is2[MessageMediaFileType.THUMB_IMAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is2[MessageMediaFileType.LARGE_IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is2[MessageMediaFileType.ORIGINAL_IMAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is2[MessageMediaFileType.VIDEO_SNAPSHOT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is2[MessageMediaFileType.VIDEO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is2[MessageMediaFileType.SOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is2[MessageMediaFileType.FILE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageMediaFileType = is2;
    }
}
