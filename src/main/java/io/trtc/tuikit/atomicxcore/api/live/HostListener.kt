/*
 * Registered through CoGuestStore.addHostListener; each event names the guest who applied,
 * cancelled, answered or did not answer.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Co-guest events on the host's side. Every method has an empty default.
 */
interface HostListener {
    fun onGuestApplicationReceived(guestUser: LiveUserInfo) {}
    fun onGuestApplicationCancelled(guestUser: LiveUserInfo) {}
    fun onHostInvitationResponded(isAccept: Boolean, guestUser: LiveUserInfo) {}
    fun onHostInvitationNoResponse(guestUser: LiveUserInfo) {}
}
