package io.trtc.tuikit.atomicxcore.api.message

/**
 * The payload of a CUSTOM message. data is required to send one.
 */
data class CustomMessage(
    val data: ByteArray? = null,
    val description: String? = null,
    val extensionInfo: String? = null
)
