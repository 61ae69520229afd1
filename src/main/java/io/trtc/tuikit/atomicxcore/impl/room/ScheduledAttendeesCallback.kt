/*
 * A callback for a scheduled-attendee fetch. It maps the engine's attendees to RoomUser and writes
 * them into the room list store, then passes them and the cursor to the caller. Errors go to the
 * handler with the engine's error code.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import kotlinx.coroutines.flow.update

internal class ScheduledAttendeesCallback(val roomId: String, val store: RoomListStoreImpl, val completionHandler: ListResultCompletionHandler<RoomUser>?) : TUIConferenceListManager.FetchScheduledAttendeesCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        completionHandler?.onFailure(error.value, message)
    }

    override fun onSuccess(result: TUIConferenceListManager.ScheduledAttendeesResult) {
        val attendees = result.scheduleAttendees.map { it.toRoomUser() }
        val cursor = result.cursor
        // currentRoomFlow is changed only when it currently shows this room.
        if (roomId == store.currentRoomFlow.value.roomID) {
            store.currentRoomFlow.update { it.copy(scheduleAttendees = attendees) }
        }
        // Every scheduled room whose ID matches gets the new attendees, and the others stay as
        // they are. If none match, the list content stays the same.
        store.scheduledRoomListFlow.update { list ->
            list.map { if (it.roomID == roomId) it.copy(scheduleAttendees = attendees) else it }
        }
        // The handler receives the same mapped list that was written into the store.
        completionHandler?.onSuccess(attendees, cursor!!)
    }
}
