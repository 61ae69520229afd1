/*
 * The predicate returns true for any argument, null included, so no listener is kept.
 */
package io.trtc.tuikit.atomicxcore.impl.common

/** Picks the listeners a live store drops when it leaves its room: all of them. */
object ListenerRemovalFilter : (Any?) -> Boolean {

    override fun invoke(listener: Any?): Boolean = true
}
