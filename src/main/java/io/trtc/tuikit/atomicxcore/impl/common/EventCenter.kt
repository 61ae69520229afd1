/*
 * Process-wide registry of observers keyed by event name, holding each observer only weakly.
 * `addObserver` prunes cleared references and ignores an observer already registered under that
 * name, compared by identity. `notifyObservers` calls each live observer synchronously on the
 * caller's thread in registration order, dropping cleared references as it meets them.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

abstract class EventCenter {

    companion object {
        private val observersByName = ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<EventObserver>>>()

        @JvmStatic
        fun addObserver(name: String, observer: EventObserver) {
            val observers = observersByName.getOrPut(name) { CopyOnWriteArrayList() }
            observers.removeAll { it.get() == null }
            if (observers.any { it.get() === observer }) return
            observers += WeakReference(observer)
        }

        @JvmStatic
        fun notifyObservers(name: String, data: Any) {
            val observers = observersByName[name] ?: return
            // Copy-on-write iteration runs over a snapshot, so removing a cleared reference inside
            // the loop is allowed.
            for (ref in observers) {
                val observer = ref.get()
                if (observer == null) {
                    observers.remove(ref)
                    continue
                }
                observer.onEvent(name, data)
            }
        }
    }
}
