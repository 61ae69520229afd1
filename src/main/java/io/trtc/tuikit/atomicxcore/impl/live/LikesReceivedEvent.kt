package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/**
 * A likes message of a live: the live's like count after it, and who sent it.
 */
data class LikesReceivedEvent(
    val roomID: String,
    val count: Long,
    val sender: LiveUserInfo
)
