package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

/**
 * The running battle, its users, and each user's score by user id.
 */
data class BattleState(
    val battleInfo: StateFlow<BattleInfo>,
    val battleUsers: StateFlow<List<SeatUserInfo>>,
    val battleUserMap: StateFlow<Map<String, Int>>
)
