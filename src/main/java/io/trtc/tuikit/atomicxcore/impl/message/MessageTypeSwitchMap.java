/*
 * Maps each MessageType constant, through its ordinal, to a case number: 1 to 7 for TEXT, IMAGE,
 * SOUND, FILE, VIDEO, FACE and CUSTOM in that order. The table is built once during class
 * initialization. Slots for constants not listed stay 0. Each store is guarded, so a
 * NoSuchFieldError for one missing constant leaves that slot at 0 and the rest still load.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import io.trtc.tuikit.atomicxcore.api.message.MessageType;

public abstract class MessageTypeSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageType;

    static {
        int[] typeCases = new int[MessageType.values().length];
        try {
            typeCases[MessageType.TEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[MessageType.IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[MessageType.SOUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[MessageType.FILE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[MessageType.VIDEO.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[MessageType.FACE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[MessageType.CUSTOM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$message$MessageType = typeCases;
    }
}
