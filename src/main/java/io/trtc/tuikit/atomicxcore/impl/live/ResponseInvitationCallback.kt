/*
 * A completion action for answering a received seat invitation; it logs the answer.
 */
package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Runs once the answer to the held invitation is sent: no invitation is held any more.
 */
internal class ResponseInvitationCallback(
    private val store: CoGuestStoreImpl,
    private val agree: Boolean
) : () -> Unit {
    override fun invoke() {
        store.logger.info("Response: responseInvitation onSuccess with agree=$agree")
        // Cleared whatever agree holds.
        store.receivedInvitation = null
    }
}
