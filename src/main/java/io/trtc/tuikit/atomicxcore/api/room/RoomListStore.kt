/*
 * Declares the room operations that callers reach through shared: creating, joining, leaving,
 * ending and editing rooms, scheduling rooms and their attendees, and calling users into a room.
 * Each operation reports back through a handler that may be passed as null. Observable data is
 * read from getRoomListState, and events reach listeners added with addRoomListListener.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.room.RoomListStoreImpl

abstract class RoomListStore {
    companion object {
        /**
         * The one store of the process; it is built on the first read.
         */
        @JvmStatic
        val shared: RoomListStore get() = RoomListStoreImpl.instance
    }

    abstract fun getRoomListState(): RoomListState

    abstract fun addRoomListListener(listener: RoomListListener)
    abstract fun removeRoomListListener(listener: RoomListListener)

    abstract fun createAndJoinRoom(roomID: String, options: RoomOptions, completion: CompletionHandler?)
    /**
     * Defaults declared here carry over to every override, since Kotlin forbids an override from
     * restating them; the password defaults to empty.
     */
    abstract fun joinRoom(roomID: String, password: String = "", completion: CompletionHandler?)
    abstract fun leaveRoom(completion: CompletionHandler?)
    abstract fun updateRoomInfo(roomID: String, options: RoomOptions, modifyFlagList: List<RoomOptions.ModifyFlag>, completion: CompletionHandler?)
    abstract fun endRoom(completion: CompletionHandler?)
    abstract fun scheduleRoom(roomID: String, options: ScheduleRoomOptions, completion: CompletionHandler?)
    abstract fun updateScheduledRoom(roomID: String, options: ScheduleRoomOptions, modifyFlagList: List<ScheduleRoomOptions.ModifyFlag>, completion: CompletionHandler?)
    abstract fun cancelScheduledRoom(roomID: String, completion: CompletionHandler?)
    /**
     * Takes a cursor string and reports a list result; RoomListState keeps a matching
     * scheduledRoomList and scheduledRoomListCursor pair.
     */
    abstract fun getScheduledRoomList(cursor: String, completion: ListResultCompletionHandler<RoomInfo>?)
    abstract fun addScheduledAttendees(roomID: String, userIDList: List<String>, completion: CompletionHandler?)
    abstract fun removeScheduledAttendees(roomID: String, userIDList: List<String>, completion: CompletionHandler?)
    abstract fun getScheduledAttendees(roomID: String, cursor: String, completion: ListResultCompletionHandler<RoomUser>?)
    /**
     * Callers may leave timeout at 0 and extensionInfo at null. The result comes back through a
     * CallUserToRoomCompletionHandler rather than a plain CompletionHandler.
     */
    abstract fun callUserToRoom(roomID: String, userIDList: List<String>, timeout: Int = 0, extensionInfo: String? = null, completion: CallUserToRoomCompletionHandler?)
    abstract fun cancelCall(roomID: String, userIDList: List<String>, completion: CompletionHandler?)
    abstract fun getPendingInvitations(roomID: String, cursor: String, completion: ListResultCompletionHandler<RoomInvitation>?)
    abstract fun acceptRoomInvitation(roomID: String, completion: CompletionHandler?)
    abstract fun rejectRoomInvitation(roomID: String, reason: InvitationRejectedReason, completion: CompletionHandler?)

    /**
     * Takes no parameters or handler, so a reset gives the caller no report of success or failure.
     */
    abstract fun reset()
}
