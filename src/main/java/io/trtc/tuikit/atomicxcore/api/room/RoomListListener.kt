/*
 * Callbacks for room, call and scheduled-room events, registered with the store's
 * addRoomListListener. Every callback has an empty body, so a subclass overrides only the ones it
 * needs and ignores the rest.
 */
package io.trtc.tuikit.atomicxcore.api.room

abstract class RoomListListener {

    open fun onRoomCallReceived(invitation: RoomInvitation) {}
    open fun onRoomCallCancelled(invitation: RoomInvitation) {}
    open fun onRoomCallAccepted(invitation: RoomInvitation) {}
    open fun onRoomCallRejected(invitation: RoomInvitation, reason: InvitationRejectedReason) {}
    open fun onRoomCallTimeout(invitation: RoomInvitation) {}
    open fun onRoomEnded(roomID: String, reason: RoomEndedReason) {}
    open fun onScheduledRoomStartingSoon(roomInfo: RoomInfo) {}
    open fun onScheduledRoomCancelled(roomInfo: RoomInfo, operator: RoomUser) {}
    open fun onAddedToScheduledRoom(roomInfo: RoomInfo) {}
    open fun onRemovedFromScheduledRoom(roomInfo: RoomInfo, operator: RoomUser) {}
}
