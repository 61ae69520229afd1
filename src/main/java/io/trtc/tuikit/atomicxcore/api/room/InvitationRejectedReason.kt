/*
 * Why an invitation was declined: refused outright or the invitee was busy.
 */
package io.trtc.tuikit.atomicxcore.api.room

enum class InvitationRejectedReason {
    REJECTED,
    BUSY
}
