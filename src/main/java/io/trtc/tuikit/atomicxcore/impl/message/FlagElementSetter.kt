/*
 * Writes each Boolean it is invoked with into the shared BooleanRef.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

class FlagElementSetter(val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(completed: Boolean) {
        flag.element = completed
    }
}
