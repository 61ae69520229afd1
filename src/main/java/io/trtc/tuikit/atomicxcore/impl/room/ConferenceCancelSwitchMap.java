/*
 * Maps the engine's ConferenceCancelReason, by ordinal, to 1 for CANCELLED_BY_ADMIN and 2 for
 * REMOVED_FROM_ATTENDEES, built once at class initialization. Any other reason, or a constant that
 * raises NoSuchFieldError at run time, reads 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;

public abstract class ConferenceCancelSwitchMap {
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceCancelReason;

    static {
        int[] cancelReasonCases = new int[TUIConferenceListManager.ConferenceCancelReason.values().length];
        try {
            cancelReasonCases[TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cancelReasonCases[TUIConferenceListManager.ConferenceCancelReason.REMOVED_FROM_ATTENDEES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceCancelReason = cancelReasonCases;
    }
}
