package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

/**
 * likesCount: the live's likes, as the last likes message counted them.
 */
data class LikesState(
    val likesCount: StateFlow<Long>
)
