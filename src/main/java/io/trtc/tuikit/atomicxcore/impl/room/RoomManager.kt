/*
 * Keeps participant stores in the shared registry, keyed by room ID and then by store class name,
 * and creates each one lazily. Joining a room updates owner data in these stores, and leaving it
 * destroys them.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule
import java.util.concurrent.ConcurrentHashMap

class RoomManager {
    private val roomSessions = RoomStoreRegistry.shared.storeMap

    init {
        // This line is evaluated only for its side effect of initializing LiveModule.instance.
        LiveModule.instance
    }

    /**
     * The store of this room, which joining the room builds; kept until the room is left.
     */
    fun participantStore(roomID: String): RoomParticipantStore =
        roomSessions.getOrPut(roomID) { ConcurrentHashMap() }.getOrPut(RoomParticipantStore::class.java.name) {
            RoomParticipantStoreImpl(roomID)
        } as RoomParticipantStore

    fun populateRoomOwner(roomInfo: RoomInfo) {
        // An unknown room ID is ignored. Every store in the room must be a
        // RoomParticipantStoreImpl, or the cast throws.
        roomSessions[roomInfo.roomID]?.values?.forEach { store ->
            (store as RoomParticipantStoreImpl).updateRoomOwner(roomInfo)
        }
    }

    fun removeRoom(roomID: String) {
        // Because the entry is removed first, a repeated call for the same room does nothing.
        val stores = roomSessions.remove(roomID) ?: return
        stores.values.forEach { store ->
            (store as RoomParticipantStoreImpl).destroy(roomID)
        }
    }

    companion object {
        @JvmField
        val lazyHolder: Lazy<RoomManager> = lazy(RoomManagerFactory)
        val instance: RoomManager by lazyHolder
        fun shared() = instance
    }
}
