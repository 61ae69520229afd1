/*
 * Role of a user in a live: its owner or a general user.
 */
package io.trtc.tuikit.atomicxcore.api.live

enum class Role {
    OWNER,
    GENERAL_USER
}
