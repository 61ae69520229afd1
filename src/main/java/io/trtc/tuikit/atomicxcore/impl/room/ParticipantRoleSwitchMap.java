/*
 * Numbers the kit's ParticipantRole constants by ordinal: OWNER as 1, ADMIN as 2 and GENERAL_USER
 * as 3. The table is filled during class initialization, and unlisted or missing constants are
 * left at 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole;

public abstract class ParticipantRoleSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$ParticipantRole;
    public static final int[] roleIndices;

    static {
        // The array length comes from values() at run time, so ParticipantRole.ordinal() is always
        // a valid index into it.
        int[] roleCases = new int[ParticipantRole.values().length];
        try {
            roleCases[ParticipantRole.OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roleCases[ParticipantRole.ADMIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            roleCases[ParticipantRole.GENERAL_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$ParticipantRole = roleCases;
        // roleIndices refers to the very same array object as the $SwitchMap field, not a copy.
        // Both names always read identical entries, and a write through either one shows in the
        // other.
        roleIndices = roleCases;
        int[] mediaTypeCases = new int[MediaType.values().length];
        try {
            mediaTypeCases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MediaType type = MediaType.AUDIO;
            mediaTypeCases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MediaType type = MediaType.AUDIO;
            mediaTypeCases[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
