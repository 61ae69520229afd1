package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole;

/**
 * Maps ParticipantRole ordinals to cases OWNER=1, ADMIN=2, GENERAL_USER=3. Any other role reads 0
 * and matches no case.
 */
public abstract class ParticipantRoleSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$ParticipantRole;
    public static final int[] roleIndices;

    static {
        int[] is = new int[ParticipantRole.values().length];
        try {
            is[ParticipantRole.OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ParticipantRole.ADMIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ParticipantRole.GENERAL_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$ParticipantRole = is;
        roleIndices = is;
        int[] is1 = new int[MediaType.values().length];
        try {
            is1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MediaType type = MediaType.AUDIO;
            is1[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MediaType type = MediaType.AUDIO;
            is1[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
