package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager

import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus

import kotlinx.coroutines.flow.update

/**
 * Handles one scheduled-list fetch; completionHandler may be null, and then results only update
 * the store.
 */
internal class ScheduledRoomListCallback(
    private val cursor: String?,
    private val store: RoomListStoreImpl,
    private val completionHandler: ListResultCompletionHandler<RoomInfo>?,
) : TUIConferenceListManager.FetchScheduledConferenceListCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        completionHandler?.onFailure(error.value, message)
    }

    override fun onSuccess(result: TUIConferenceListManager.ScheduledConferenceListResult) {
        // A null entry in conferenceInfoList throws; the converter never returns null, so
        // mapNotNull drops nothing.
        val fetchedRooms = result.conferenceInfoList.mapNotNull { conferenceInfo ->
            RoomModelConverter.toScheduledRoomInfo(RoomStatus.SCHEDULED, conferenceInfo!!)
        }
        val nextCursor = result.cursor
        // With a cursor, append only rooms not already listed; otherwise replace the list.
        if (!cursor.isNullOrEmpty()) {
            if (fetchedRooms.isNotEmpty()) {
                // Deduplicates by roomID; with existing [A, B] and fetched [B, C], only C is
                // appended.
                val newRooms = store.scheduledRoomListFlow.value.let { existingRooms ->
                    val existingIds = existingRooms.map { it.roomID }.toSet()
                    fetchedRooms.filter { !existingIds.contains(it.roomID) }
                }

                // When every fetched room is already listed, the flow is left untouched.
                if (newRooms.isNotEmpty()) {
                    store.scheduledRoomListFlow.update { existingRooms ->
                        existingRooms + newRooms
                    }
                }
            }
        } else {
            // Without a cursor the list is replaced, even by an empty result.
            store.scheduledRoomListFlow.value = fetchedRooms
        }
        // The next cursor must be non-null or this throws, after the list has already been updated.
        store.scheduledRoomListCursorFlow.value = nextCursor!!
        // The handler gets only this page's rooms, not the merged list.
        completionHandler?.onSuccess(fetchedRooms, nextCursor)
    }
}
