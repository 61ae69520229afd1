package io.trtc.tuikit.atomicxcore.api.room

/**
 * Room settings taken by createAndJoinRoom and updateRoomInfo, with one ModifyFlag per field.
 */
data class RoomOptions(
    var roomName: String = "",
    var password: String = "",
    var isAllMicrophoneDisabled: Boolean = false,
    var isAllCameraDisabled: Boolean = false,
    var isAllScreenShareDisabled: Boolean = false,
    var isAllMessageDisabled: Boolean = false
) {
    /**
     * Each value is a distinct single bit, so flags can be OR-ed into one Int without clashing;
     * for example, ROOM_NAME with PASSWORD gives 3.
     */
    enum class ModifyFlag(val value: Int) {
        ROOM_NAME(1 shl 0),
        PASSWORD(1 shl 1),
        IS_ALL_MICROPHONE_DISABLED(1 shl 2),
        IS_ALL_CAMERA_DISABLED(1 shl 3),
        IS_ALL_SCREEN_SHARE_DISABLED(1 shl 4),
        IS_ALL_MESSAGE_DISABLED(1 shl 5)
    }
}
