/*
 * Value of CoHostState.status, moving between connected and disconnected.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class CoHostStatus {
    CONNECTED,
    DISCONNECTED
}
