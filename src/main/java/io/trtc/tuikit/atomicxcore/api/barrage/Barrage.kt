package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/**
 * One chat message of a live room. A text message carries textContent and extInfo, a custom one
 * businessID and extensionData.
 */
data class Barrage(
    val liveID: String = "",
    val sender: LiveUserInfo = LiveUserInfo(),
    val sequence: Long = 0,
    val timestampInSecond: Long = 0,
    val messageType: BarrageType = BarrageType.TEXT,
    val textContent: String? = null,
    val extInfo: Map<String, String>? = null,
    val businessID: String? = null,
    val extensionData: String? = null
)
