package io.trtc.tuikit.atomicxcore.api.room

/**
 * Every field has a default, so RoomInfo() is the empty room that marks "no current room". The
 * schedule fields are set only for scheduled rooms.
 */
data class RoomInfo(
    var roomID: String = "",
    var roomName: String = "",
    var roomOwner: RoomUser = RoomUser(),
    var roomMemberCount: Int = 0,
    var roomCreateTime: Long = 0,
    var roomStatus: RoomStatus = RoomStatus.SCHEDULED,
    var password: String = "",
    var isMicrophoneDisabledForAllUser: Boolean = false,
    var isCameraDisabledForAllUser: Boolean = false,
    var isScreenShareDisabledForAllUser: Boolean = false,
    var isMessageDisabledForAllUser: Boolean = false,
    var scheduleStartTime: Long = 0,
    var scheduleEndTime: Long = 0,
    var reminderSecondsBeforeStart: Int = 0,
    var scheduleAttendees: List<RoomUser> = emptyList()
)
