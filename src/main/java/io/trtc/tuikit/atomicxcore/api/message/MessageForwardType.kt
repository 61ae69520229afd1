/*
 * The two forwarding modes that forwardMessages accepts as its forwardType.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageForwardType {
    SINGLE,
    MERGE
}
