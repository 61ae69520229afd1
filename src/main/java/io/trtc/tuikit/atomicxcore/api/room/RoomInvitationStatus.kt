/*
 * Lists the invitation states, each with a fixed Int code from 0 to 3.
 */
package io.trtc.tuikit.atomicxcore.api.room

enum class RoomInvitationStatus(val value: Int) {
    NONE(0),
    PENDING(1),
    TIMEOUT(2),
    REJECTED(3)
}
