/*
 * A single-method listener taking an event name and its payload.
 */
package io.trtc.tuikit.atomicxcore.impl.common

fun interface EventObserver {
    fun onEvent(name: String, data: Any)
}
