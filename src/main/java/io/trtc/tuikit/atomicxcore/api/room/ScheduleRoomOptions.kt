/*
 * Options for creating a scheduled room: the isAll flags disable microphone, camera, screen share
 * or messages for everyone, and attendees are given as plain user IDs rather than RoomUser values.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * RoomOptions plus the schedule: start and end times in seconds, a reminder that many seconds
 * before the start, and the attendees' user IDs.
 */
data class ScheduleRoomOptions(
    var roomName: String = "",
    var password: String = "",
    var isAllMicrophoneDisabled: Boolean = false,
    var isAllCameraDisabled: Boolean = false,
    var isAllScreenShareDisabled: Boolean = false,
    var isAllMessageDisabled: Boolean = false,
    var scheduleStartTime: Long = 0,
    var scheduleEndTime: Long = 0,
    var reminderSecondsBeforeStart: Int = 0,
    var scheduleAttendees: List<String> = emptyList()
) {
    /**
     * The fields updateScheduledRoom may change.
     */
    enum class ModifyFlag {
        ROOM_NAME,
        SCHEDULE_START_TIME,
        SCHEDULE_END_TIME
    }
}
