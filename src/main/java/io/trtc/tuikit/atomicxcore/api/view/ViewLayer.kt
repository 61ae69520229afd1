/*
 * Layer passed to VideoViewAdapter when a seat view is requested.
 */
package io.trtc.tuikit.atomicxcore.api.view

enum class ViewLayer {
    FOREGROUND,
    BACKGROUND
}
