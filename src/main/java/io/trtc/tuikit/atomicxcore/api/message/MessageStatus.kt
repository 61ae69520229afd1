/*
 * A message's send state; RECALLED comes from the SDK's local-revoked status.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageStatus {
    SENDING,
    SEND_SUCCESS,
    SEND_FAIL,
    RECALLED
}
