package io.trtc.tuikit.atomicxcore.api.live

/**
 * duration in seconds; needResponse false starts the battle without the invitees' answer.
 */
data class BattleConfig(
    var duration: Int = 0,
    var needResponse: Boolean = true,
    var extensionInfo: String = "",
)
