/*
 * Registered through LiveAudienceStore.addLiveAudienceListener; message-disabled events carry just
 * a user ID and the new flag.
 */
package io.trtc.tuikit.atomicxcore.api.live

/**
 * Audience events. Every method has an empty default.
 */
interface LiveAudienceListener {
    fun onAudienceJoined(audience: LiveUserInfo) {}
    fun onAudienceLeft(audience: LiveUserInfo) {}
    fun onAudienceMessageDisabled(userID: String, isDisable: Boolean) {}
}
