/*
 * A function object that tells each LiveAudienceListener whether a user's messages are disabled.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener

/**
 * Tells a listener that a user's messages were disabled or enabled again.
 */
internal class SendMessageDisabledEvent(
    private val userId: String,
    private val isDisable: Boolean
) : (LiveAudienceListener) -> Unit {
    override fun invoke(listener: LiveAudienceListener) {
        // The flag is passed through unchanged: true means disabled, false means enabled again.
        listener.onAudienceMessageDisabled(userId, isDisable)
    }
}
