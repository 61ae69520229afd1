/*
 * Roles that transferOwner, setAdmin and revokeAdmin move between participants.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * A participant's role in a room.
 */
enum class ParticipantRole {
    OWNER,
    ADMIN,
    GENERAL_USER
}
