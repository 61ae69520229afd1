/*
 * Callable that writes each Boolean it receives into the held BooleanRef.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

internal class BooleanRefSetterA(
    private val target: Ref.BooleanRef) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        target.element = value
    }
}
