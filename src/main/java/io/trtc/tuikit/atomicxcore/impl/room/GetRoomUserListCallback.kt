/*
 * Applies one page of a paged participant query to the store. It sets the self participant if the
 * page contains the local user, then replaces or extends the list depending on the cursor. Finally
 * it saves the next cursor and reports the page.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.room.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import kotlinx.coroutines.flow.update

internal class GetRoomUserListCallback(
    private val cursor: String?,
    private val store: RoomParticipantStoreImpl,
    private val completionHandler: ListResultCompletionHandler<RoomParticipant>?
) : TUIRoomDefine.GetUserListCallback {
    override fun onSuccess(result: TUIRoomDefine.UserListResult) {
        val infoList = result.userInfoList.map { it.toParticipant() }
        // The numeric sequence is stored as text and handed back unchanged as the cursor for the
        // next page request.
        val nextCursor = result.nextSequence.toString()
        val currentUser = infoList.firstOrNull { TUIRoomEngine.getSelfInfo().userId == it.roomUser.userID }

        currentUser?.let {
            store.selfParticipantFlow.value = it
        }

        if (!cursor.isNullOrEmpty()) {
            // Load more: append new users, avoiding duplicates
            if (infoList.isNotEmpty()) {
                // Users already in the list are skipped, so a page that is fetched twice adds each
                // user only once; duplicates within a single page are not filtered.
                val currentIds = store.participantListFlow.value.map { it.roomUser.userID }.toSet()
                val newUsers = infoList.filter { it.roomUser.userID !in currentIds }
                if (newUsers.isNotEmpty()) {
                    store.participantListFlow.update { it + newUsers }
                }
            }
        } else {
            // Refresh: replace the entire list
            store.participantListFlow.value = infoList
        }
        store.participantListCursorFlow.value = nextCursor
        // The handler receives the whole page as returned, including users that were skipped as
        // duplicates.
        completionHandler?.onSuccess(infoList, nextCursor)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        completionHandler?.onFailure(error.value, message)
    }
}
