/*
 * Admin, login-elsewhere, server and network causes come first, then two membership-state cases.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * Why the local user was removed from a room.
 */
enum class KickedOutOfRoomReason {
    BY_ADMIN,
    BY_LOGGED_ON_OTHER_DEVICE,
    BY_SERVER,
    NETWORK_DISCONNECTED,
    JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE,
    COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT
}
