/*
 * Declares the two calls a per-room participant store answers.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomInfo

/**
 * What RoomManager asks of each store it keeps for a room: take the owner on joining, and clean up
 * on leaving.
 */
interface ParticipantStoreContract {
    /**
     * Receives the room's RoomInfo.
     */
    fun updateRoomOwner(roomInfo: RoomInfo)
    /**
     * Gets the ID of the room being left.
     */
    fun destroy(roomID: String)
}
