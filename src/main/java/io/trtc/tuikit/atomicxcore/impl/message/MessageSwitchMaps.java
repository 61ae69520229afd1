/*
 * Holds three lookup tables that turn a MessageListType, MessageFetchDirection or
 * MessageMediaFileType into a small case number, indexed by the constant's ordinal(). Each array
 * is sized from the enum's values() at run time, so every existing constant has a slot, and any
 * constant not listed keeps 0. Every store sits in its own try: if one constant is missing from
 * the enum at run time, the NoSuchFieldError leaves only that slot at 0 instead of failing class
 * initialization. All three tables are filled once, when the class is initialized.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection;
import io.trtc.tuikit.atomicxcore.api.message.MessageListType;
import io.trtc.tuikit.atomicxcore.api.message.MessageMediaFileType;

public abstract class MessageSwitchMaps {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageListType;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageFetchDirection;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageMediaFileType;

    static {
        // Example: if PINNED has ordinal 2, then listTypeCases[2] becomes 3, and a lookup by
        // PINNED.ordinal() returns 3.
        int[] listTypeCases = new int[MessageListType.values().length];
        try {
            listTypeCases[MessageListType.HISTORY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // The try blocks are kept separate so that a NoSuchFieldError for one constant skips only
        // that slot. A single try around the whole block would stop at the first missing constant
        // and leave every later slot at 0.
        try {
            listTypeCases[MessageListType.MERGED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            listTypeCases[MessageListType.PINNED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            listTypeCases[MessageListType.REPLIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageListType = listTypeCases;
        // Directions get their own numbering, OLDER=1 and NEWER=2, independent of the list-type
        // numbers above.
        int[] directionCases = new int[MessageFetchDirection.values().length];
        try {
            directionCases[MessageFetchDirection.OLDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            directionCases[MessageFetchDirection.NEWER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageFetchDirection = directionCases;
        // The seven media file types are numbered 1 to 7 in the order listed here, not by ordinal.
        // Any other MessageMediaFileType constant keeps 0.
        int[] fileTypeCases = new int[MessageMediaFileType.values().length];
        try {
            fileTypeCases[MessageMediaFileType.THUMB_IMAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            fileTypeCases[MessageMediaFileType.LARGE_IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            fileTypeCases[MessageMediaFileType.ORIGINAL_IMAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            fileTypeCases[MessageMediaFileType.VIDEO_SNAPSHOT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            fileTypeCases[MessageMediaFileType.VIDEO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            fileTypeCases[MessageMediaFileType.SOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            fileTypeCases[MessageMediaFileType.FILE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageMediaFileType = fileTypeCases;
    }
}
