/*
 * Registered through CoGuestStore.addGuestListener. onGuestApplicationNoResponse carries no user;
 * every other event names the host, and onKickedOffSeat adds the seat index.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Co-guest events on the guest's side. Every method has an empty default.
 */
interface GuestListener {
    fun onHostInvitationReceived(hostUser: LiveUserInfo) {}
    fun onHostInvitationCancelled(hostUser: LiveUserInfo) {}
    fun onGuestApplicationResponded(isAccept: Boolean, hostUser: LiveUserInfo) {}
    fun onGuestApplicationNoResponse() {}
    fun onKickedOffSeat(seatIndex: Int, hostUser: LiveUserInfo) {}
}
