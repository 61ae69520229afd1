/*
 * Keeps the room list store in step with scheduled-conference events from the engine's conference
 * list manager. Each callback converts engine data or matches it by room ID. It then rewrites the
 * scheduled room list flow and, when the room is the current one, the current room flow, so both
 * hold the same data. Where a callback both updates a flow and notifies room list listeners
 * through the store, the notification comes after the update. Each callback works from the flows'
 * latest values and keeps no state of its own.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import kotlinx.coroutines.flow.update

internal class ConferenceListObserver(
    private val store: RoomListStoreImpl
) : TUIConferenceListManager.Observer() {

    /**
     * A new scheduled conference is converted with SCHEDULED status, merged into the list keyed by
     * roomID, and then announced to room list listeners.
     */
    override fun onConferenceScheduled(conferenceInfo: TUIConferenceListManager.ConferenceInfo) {
        val info = RoomModelConverter.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo)
        store.scheduledRoomListFlow.merge(info) { it.roomID }
        store.roomListListeners.notify(ScheduledRoomAddedNotify(info))
    }

    override fun onConferenceInfoChanged(
        conferenceInfo: TUIConferenceListManager.ConferenceInfo,
        modifyList: List<TUIConferenceListManager.ConferenceModifyFlag>
    ) {
        val info = RoomModelConverter.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo)
        val updated = info.copy(
            roomName = if (modifyList.contains(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME)) {
                info.roomName
            } else {
                info.roomName
            },
            scheduleStartTime = if (modifyList.contains(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME)) {
                info.scheduleStartTime
            } else {
                info.scheduleStartTime
            },
            scheduleEndTime = if (modifyList.contains(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME)) {
                info.scheduleEndTime
            } else {
                info.scheduleEndTime
            }
        )
        // The converted info always carries SCHEDULED status, so a matching current room takes
        // that status too; the whole current room is replaced, not just the changed fields.
        if (updated.roomID == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { updated }
        }
        // Replace the room with the same ID, if it is in the list
        store.scheduledRoomListFlow.update { list ->
            val index = list.indexOfFirst { it.roomID == updated.roomID }
            // An index of -1 keeps the list unchanged, so a room missing from the list is not
            // added here, unlike in onConferenceScheduled.
            if (index == -1) list else list.toMutableList().apply { set(index, updated) }
        }
    }

    /**
     * This callback only notifies listeners; neither flow changes.
     */
    override fun onConferenceWillStart(conferenceInfo: TUIConferenceListManager.ConferenceInfo) {
        val info = RoomModelConverter.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo)
        store.roomListListeners.notify(ScheduledRoomStartingSoonNotify(info))
    }

    override fun onConferenceStatusChanged(
        conferenceId: String,
        status: TUIConferenceListManager.ConferenceStatus
    ) {
        // Only RUNNING maps to RUNNING; every other engine status becomes SCHEDULED.
        val roomStatus = when (status) {
            TUIConferenceListManager.ConferenceStatus.RUNNING -> RoomStatus.RUNNING
            else -> RoomStatus.SCHEDULED
        }
        // Status is patched by ID in both the list and the current room, and no listener is
        // notified.
        store.scheduledRoomListFlow.update { list ->
            list.map { info ->
                if (info.roomID == conferenceId) info.copy(roomStatus = roomStatus) else info
            }
        }
        store.currentRoomFlow.update { info ->
            if (info.roomID == conferenceId) info.copy(roomStatus = roomStatus) else info
        }
    }

    override fun onConferenceCancelled(
        conferenceId: String,
        reason: TUIConferenceListManager.ConferenceCancelReason,
        operateUser: TUIRoomDefine.UserInfo
    ) {
        // The room leaves the list for every cancel reason, including reasons that send no
        // notification; the current room flow is not touched.
        store.scheduledRoomListFlow.update { list ->
            list.filterNot { it.roomID == conferenceId }
        }
        // Listeners get a RoomInfo built from the ID alone, because the removed list entry is not
        // kept.
        val dummyInfo = RoomInfo(roomID = conferenceId)
        // Only the two listed reasons notify listeners; any other reason is handled silently.
        when (reason) {
            TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN ->
                store.roomListListeners.notify(ScheduledRoomCancelledAction(dummyInfo, operateUser))
            TUIConferenceListManager.ConferenceCancelReason.REMOVED_FROM_ATTENDEES ->
                store.roomListListeners.notify(RemovedFromScheduledRoomAction(dummyInfo, operateUser))
            else -> {}
        }
    }

    override fun onScheduleAttendeesChanged(
        conferenceId: String,
        leftUsers: List<TUIRoomDefine.UserInfo>,
        joinedUsers: List<TUIRoomDefine.UserInfo>
    ) {
        // Left IDs are held in a set so that each attendee is checked against it directly. For
        // example, attendees [a, b], left [b] and joined [c] hand [a] and [c] to mergeUniqueUsers.
        val leftIds = leftUsers.map { it.userId }.toSet()
        val addedRoomUsers = joinedUsers.map { it.toRoomUser() }
        store.scheduledRoomListFlow.update { list ->
            list.map { info ->
                if (info.roomID != conferenceId) return@map info
                val updatedAttendees = store.mergeUniqueUsers(
                    info.scheduleAttendees.filterNot { it.userID in leftIds },
                    addedRoomUsers
                )
                info.copy(scheduleAttendees = updatedAttendees)
            }
        }
        // The same edit is applied to the current room so that it matches its list entry.
        store.currentRoomFlow.update { info ->
            if (info.roomID != conferenceId) return@update info
            val updatedAttendees = store.mergeUniqueUsers(
                info.scheduleAttendees.filterNot { it.userID in leftIds },
                addedRoomUsers
            )
            info.copy(scheduleAttendees = updatedAttendees)
        }
    }
}
