/*
 * A completion action bound to one invitee ID, which it drops through removeInvitee after a
 * successful cancel.
 */
package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Runs once the engine has cancelled the invitation: the invitee leaves the invitee list.
 */
internal class CancelInvitationCallback(
    private val store: CoGuestStoreImpl,
    private val inviteeID: String
) : () -> Unit {
    override fun invoke() {
        store.removeInvitee(inviteeID)
    }
}
