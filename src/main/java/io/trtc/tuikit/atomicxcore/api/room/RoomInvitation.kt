/*
 * Holds one room call invitation: its room, inviter, invitee and current status.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class RoomInvitation(
    var roomInfo: RoomInfo = RoomInfo(),
    var inviter: RoomUser = RoomUser(),
    var invitee: RoomUser = RoomUser(),
    var status: RoomInvitationStatus = RoomInvitationStatus.NONE
)
