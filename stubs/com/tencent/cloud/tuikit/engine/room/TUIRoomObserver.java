/*
 * Stand-in for the vendor SDK class of the same name (not the real SDK). It keeps only the members
 * that this library calls or overrides; server state lives in memory for this one process.
 */
package com.tencent.cloud.tuikit.engine.room;

public abstract class TUIRoomObserver {
    public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {}

    public void onRoomNameChanged(String roomId, String roomName) {}

    public void onAllUserCameraDisableChanged(String roomId, boolean isDisable) {}

    public void onAllUserMicrophoneDisableChanged(String roomId, boolean isDisable) {}

    public void onScreenShareForAllUserDisableChanged(String roomId, boolean isDisable) {}

    public void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {}

    // ---- Users of a room and their requests ----

    public void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {}

    public void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {}

    public void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {}

    public void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo, java.util.List<TUIRoomDefine.UserInfoModifyFlag> modifyFlag) {}

    public void onSendMessageForUserDisableChanged(String roomId, String userId, boolean isDisable) {}

    public void onUserVideoStateChanged(String userId, TUIRoomDefine.VideoStreamType streamType, boolean hasVideo,
                                        TUIRoomDefine.ChangeReason reason) {}

    public void onUserAudioStateChanged(String userId, boolean hasAudio, TUIRoomDefine.ChangeReason reason) {}

    public void onRequestReceived(TUIRoomDefine.Request request) {}

    public void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {}

    public void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {}

    /** Every seat of the room, then the seats just taken and the seats just left. */
    public void onSeatListChanged(java.util.List<TUIRoomDefine.SeatInfo> seatList,
                                  java.util.List<TUIRoomDefine.SeatInfo> seatedList,
                                  java.util.List<TUIRoomDefine.SeatInfo> leftList) {}

    /** Self was taken off a seat by an admin. */
    public void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser) {}

    /** The number of users in the room, owner included. */
    public void onRoomUserCountChanged(String roomId, int userCount) {}

    public void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage message) {}

    public void onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage message) {}

    /** Voice volume (0-100) by user id, as the audio device measures it. */
    public void onUserVoiceVolumeChanged(java.util.Map<String, Integer> volumeMap) {}

    public void onUserNetworkQualityChanged(java.util.Map<String, com.tencent.cloud.tuikit.engine.common.TUICommonDefine.NetworkInfo> networkMap) {}
}
