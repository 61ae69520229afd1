/*
 * Message kind that tells which Barrage content fields a message carries.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

enum class BarrageType {
    TEXT,
    CUSTOM
}
