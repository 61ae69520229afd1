package io.trtc.tuikit.atomicxcore.api.live

enum class Role {
    OWNER,
    ADMIN,
    GENERAL_USER
}
