/*
 * Loads the room owner's name card through the room engine and writes it into store.roomOwner,
 * turning the engine's callback lookup into one suspending call.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FetchOwnerNameCardCoroutine(
    private val store: RoomParticipantStoreImpl,
    private val owner: RoomUser
) {
    /**
     * If the calling coroutine is cancelled, fetch throws CancellationException and nameCard is
     * left unchanged.
     */
    suspend fun fetch() {
        // Suspends until GetRoomUserCallback resumes, which it does on error too, so an engine
        // failure does not make fetch throw.
        store.roomOwner.nameCard = suspendCancellableCoroutine {
            store.roomEngine.getUserInfo(owner.userID, GetRoomUserCallback(it, store))
        }
    }
}
