/*
 * A function object that tells each LiveAudienceListener a user joined, using the engine user info
 * it was built with.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener

/**
 * Tells a listener that a user joined the audience.
 */
internal class RemoteUserEnteredEvent(
    private val userInfo: TUIRoomDefine.UserInfo
) : (LiveAudienceListener) -> Unit {
    override fun invoke(listener: LiveAudienceListener) {
        // The mapping turns null ID, name or avatar fields into empty strings.
        listener.onAudienceJoined(UserInfoConverter.toLiveUserInfo(userInfo))
    }
}
