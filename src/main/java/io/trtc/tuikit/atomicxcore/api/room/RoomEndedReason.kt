/*
 * Whether a room ended through its owner or the server.
 */
package io.trtc.tuikit.atomicxcore.api.room

enum class RoomEndedReason {
    BY_OWNER,
    BY_SERVER
}
