/*
 * A function object that tells each LiveAudienceListener a user left, using the engine user info
 * it was built with.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener

/**
 * Tells a listener that a user left the live.
 */
internal class RemoteUserLeftEvent(
    private val userInfo: TUIRoomDefine.UserInfo
) : (LiveAudienceListener) -> Unit {
    override fun invoke(listener: LiveAudienceListener) {
        // Null user fields reach the listener as empty strings through UserInfoConverter.
        listener.onAudienceLeft(UserInfoConverter.toLiveUserInfo(userInfo))
    }
}
