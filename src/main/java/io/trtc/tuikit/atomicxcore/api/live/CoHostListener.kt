/*
 * Registered through CoHostStore.addCoHostListener. Most request events name both inviter and
 * invitee, but received carries the inviter and its extension info, and accepted and rejected
 * carry only the invitee.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Host connection events. Every method has an empty default.
 */
interface CoHostListener {
    fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) {}
    fun onCoHostRequestCancelled(inviter: SeatUserInfo, invitee: SeatUserInfo) {}
    fun onCoHostRequestAccepted(invitee: SeatUserInfo) {}
    fun onCoHostRequestRejected(invitee: SeatUserInfo) {}
    fun onCoHostRequestTimeout(inviter: SeatUserInfo, invitee: SeatUserInfo) {}
    fun onCoHostUserJoined(user: SeatUserInfo) {}
    fun onCoHostUserLeft(user: SeatUserInfo) {}
}
