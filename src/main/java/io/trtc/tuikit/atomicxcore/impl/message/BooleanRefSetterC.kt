/*
 * Callable that overwrites the held BooleanRef with every Boolean it is given.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import kotlin.jvm.internal.Ref

internal class BooleanRefSetterC(
    private val target: Ref.BooleanRef) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        target.element = value
    }
}
