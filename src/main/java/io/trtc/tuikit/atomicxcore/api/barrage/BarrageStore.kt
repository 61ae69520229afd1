/*
 * Declares the chat API of one live: a state to observe, two ways to send, and a local tip. create
 * asks LiveModule for the store registered under this live ID and store type, passing a factory
 * that builds a BarrageStoreImpl.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * The chat of one live: the messages received while it is joined, and sending to it.
 */
abstract class BarrageStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): BarrageStore =
            LiveModule.instance.store(liveID, BarrageStore::class.java) { BarrageStoreImpl(it) }
    }

    abstract val barrageState: BarrageState
    abstract fun sendTextMessage(textContent: String?, extensionInfo: MutableMap<String, String>?, handler: CompletionHandler?)
    abstract fun sendCustomMessage(businessId: String?, data: String?, handler: CompletionHandler?)
    /**
     * Takes a whole Barrage rather than raw content, unlike the two send methods.
     */
    abstract fun appendLocalTip(message: Barrage)
}
