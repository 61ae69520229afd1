/*
 * Exposes a Ref.BooleanRef as a function that writes each value into it.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

class BooleanRefSetter(private val ref: Ref.BooleanRef) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        ref.element = value
    }
}
