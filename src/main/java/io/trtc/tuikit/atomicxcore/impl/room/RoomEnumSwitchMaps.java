/*
 * Builds ten ordinal-indexed lookup tables during class initialization, one per enum. They cover
 * the engine's request actions, roles, kick-out and dismissal reasons, invitation codes, statuses
 * and rejection reasons, and conference status, plus the kit's DeviceType and
 * InvitationRejectedReason. Each table is an int array as long as its enum's values(), holding 1,
 * 2, 3 and so on for the listed constants in the order written, and 0 for anything unlisted. Every
 * store swallows NoSuchFieldError on its own, so a constant missing at run time costs only its
 * slot and the remaining tables still fill.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason;

public abstract class RoomEnumSwitchMaps {
    /**
     * All ten fields are assigned exactly once in the static block below. The arrays themselves
     * are public and shared by every reader.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$Role;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceType;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationCode;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationStatus;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$InvitationRejectedReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$RejectedReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RoomDismissedReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceStatus;

    static {
        // Case numbers follow the order listed here, not the enum's ordinals.
        // REQUEST_TO_OPEN_REMOTE_CAMERA reads 1 here, while RoomRequestSwitchMaps numbers the same
        // constant 3 and leaves the screen-share request at 0, so the two RequestAction tables are
        // not interchangeable.
        int[] requestActionCases = new int[TUIRoomDefine.RequestAction.values().length];
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionCases[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction = requestActionCases;
        // Engine roles map to ROOM_OWNER=1, MANAGER=2 and GENERAL_USER=3. This table is separate
        // from ParticipantRoleSwitchMap, which numbers the kit's own ParticipantRole in the same 1
        // to 3 pattern.
        int[] roleCases = new int[TUIRoomDefine.Role.values().length];
        try {
            roleCases[TUIRoomDefine.Role.ROOM_OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roleCases[TUIRoomDefine.Role.MANAGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            roleCases[TUIRoomDefine.Role.GENERAL_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$Role = roleCases;
        // This table is indexed by the kit's DeviceType rather than an engine enum: MICROPHONE=1,
        // CAMERA=2 and SCREEN_SHARE=3.
        int[] deviceTypeCases = new int[DeviceType.values().length];
        try {
            deviceTypeCases[DeviceType.MICROPHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeCases[DeviceType.CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeCases[DeviceType.SCREEN_SHARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceType = deviceTypeCases;
        // The six kick-out reasons get 1 to 6 in the order written. Any KickedOutOfRoomReason the
        // engine defines beyond these reads 0.
        int[] kickedOutReasonCases = new int[TUIRoomDefine.KickedOutOfRoomReason.values().length];
        try {
            kickedOutReasonCases[TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonCases[TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonCases[TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonCases[TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonCases[TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonCases[TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason = kickedOutReasonCases;
        // SUCCESS=1, ALREADY_IN_INVITATION_LIST=2 and ALREADY_IN_CONFERENCE=3. Any other
        // InvitationCode reads 0.
        int[] invitationCodeCases = new int[TUIConferenceInvitationManager.InvitationCode.values().length];
        try {
            invitationCodeCases[TUIConferenceInvitationManager.InvitationCode.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationCodeCases[TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            invitationCodeCases[TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationCode = invitationCodeCases;
        // Only PENDING, TIMEOUT and REJECTED are numbered, as 1 to 3. Every other InvitationStatus
        // reads 0.
        int[] invitationStatusCases = new int[TUIConferenceInvitationManager.InvitationStatus.values().length];
        try {
            invitationStatusCases[TUIConferenceInvitationManager.InvitationStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationStatusCases[TUIConferenceInvitationManager.InvitationStatus.TIMEOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            invitationStatusCases[TUIConferenceInvitationManager.InvitationStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationStatus = invitationStatusCases;
        // The kit's own reason uses REJECTED=1, BUSY=2. The engine's RejectedReason is numbered
        // separately in engineRejectedReasonCases.
        int[] rejectedReasonCases = new int[InvitationRejectedReason.values().length];
        try {
            rejectedReasonCases[InvitationRejectedReason.REJECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            rejectedReasonCases[InvitationRejectedReason.BUSY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$InvitationRejectedReason = rejectedReasonCases;
        // Only two engine rejection reasons are covered. Any other RejectedReason reads 0.
        int[] engineRejectedReasonCases = new int[TUIConferenceInvitationManager.RejectedReason.values().length];
        try {
            engineRejectedReasonCases[TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            engineRejectedReasonCases[TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$RejectedReason = engineRejectedReasonCases;
        // BY_OWNER=1 and BY_SERVER=2. Other dismissal reasons read 0.
        int[] dismissedReasonCases = new int[TUIRoomDefine.RoomDismissedReason.values().length];
        try {
            dismissedReasonCases[TUIRoomDefine.RoomDismissedReason.BY_OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            dismissedReasonCases[TUIRoomDefine.RoomDismissedReason.BY_SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RoomDismissedReason = dismissedReasonCases;
        // Only RUNNING gets a case number, 1. Every other ConferenceStatus constant reads 0, so a
        // lookup can tell running apart from everything else but cannot tell the other statuses
        // from one another.
        int[] conferenceStatusCases = new int[TUIConferenceListManager.ConferenceStatus.values().length];
        try {
            conferenceStatusCases[TUIConferenceListManager.ConferenceStatus.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceStatus = conferenceStatusCases;
    }
}
