/*
 * Backed by a copy-on-write list, so notify walks a snapshot and a listener may add or remove
 * listeners during a notification without error.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.util.concurrent.CopyOnWriteArrayList

/** An ordered listener list that ignores null and duplicate adds. */
class ListenerRegistry<T> {

    val listeners: MutableList<T> = CopyOnWriteArrayList()

    fun add(listener: T?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun remove(listener: T?) {
        if (listener != null) listeners.remove(listener)
    }

    /**
     * T & Any hands action a non-null listener.
     */
    fun notify(action: (T & Any) -> Unit) {
        for (listener in listeners) {
            if (listener != null) action(listener)
        }
    }
}
