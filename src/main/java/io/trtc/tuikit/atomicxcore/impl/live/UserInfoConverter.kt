/*
 * Maps engine request senders and engine users to LiveUserInfo, with empty strings for null ID,
 * name or avatar.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/**
 * Engine users and request senders as LiveUserInfo.
 */
object UserInfoConverter {
    /**
     * Both overloads copy the same three fields, so a request sender and a room user with equal
     * fields map to equal LiveUserInfo.
     */
    fun toLiveUserInfo(request: TUIRoomDefine.Request): LiveUserInfo =
        LiveUserInfo(request.userId ?: "", request.userName ?: "", request.avatarUrl ?: "")

    fun toLiveUserInfo(userInfo: TUIRoomDefine.UserInfo): LiveUserInfo =
        LiveUserInfo(userInfo.userId ?: "", userInfo.userName ?: "", userInfo.avatarUrl ?: "")
}
