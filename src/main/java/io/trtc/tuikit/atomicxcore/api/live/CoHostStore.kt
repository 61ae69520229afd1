/*
 * Declares the host-connection API of one live; the other side is addressed by its live ID, not by
 * a user ID. The requester calls requestHostConnection and may withdraw with cancelHostConnection,
 * the target answers with acceptHostConnection or rejectHostConnection, and exitHostConnection
 * takes no ID at all.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * Connections between the hosts of two lives: request, answer, cancel and end them.
 */
abstract class CoHostStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): CoHostStore =
            LiveModule.instance.store(liveID, CoHostStore::class.java) { CoHostStoreImpl(it) }
    }

    abstract val coHostState: CoHostState

    abstract fun requestHostConnection(
        targetHostLiveID: String?,
        layoutTemplate: CoHostLayoutTemplate,
        timeout: Int,
        extraInfo: String?,
        completion: CompletionHandler?
    )
    /**
     * Takes the live ID that the request went to.
     */
    abstract fun cancelHostConnection(toHostLiveID: String?, completion: CompletionHandler?)
    abstract fun acceptHostConnection(fromHostLiveID: String?, completion: CompletionHandler?)
    abstract fun rejectHostConnection(fromHostLiveID: String?, completion: CompletionHandler?)
    abstract fun exitHostConnection(completion: CompletionHandler?)
    /**
     * Listener arguments are nullable here, unlike those of CoGuestStore's listener methods.
     */
    abstract fun addCoHostListener(listener: CoHostListener?)
    abstract fun removeCoHostListener(listener: CoHostListener?)
}
