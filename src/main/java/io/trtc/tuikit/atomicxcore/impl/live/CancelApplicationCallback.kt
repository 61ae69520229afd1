/*
 * A completion action that clears the co-guest store's pending application once a cancel succeeds.
 */
package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Runs once the engine has cancelled the application: nothing is pending any more.
 */
internal class CancelApplicationCallback(private val store: CoGuestStoreImpl) : () -> Unit {
    override fun invoke() {
        store.pendingApplyRequest = null
    }
}
