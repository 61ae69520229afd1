package io.trtc.tuikit.atomicxcore.api.device

/**
 * Network statistics of one user, as the engine reports them: quality (0 unknown, 1 best to 6
 * down), packet loss in percent up and down, and round-trip delay in ms.
 */
data class NetworkInfo(
    val userID: String = "",
    val quality: Int = 0,
    val upLoss: Int = 0,
    val downLoss: Int = 0,
    val delay: Int = 0
)
