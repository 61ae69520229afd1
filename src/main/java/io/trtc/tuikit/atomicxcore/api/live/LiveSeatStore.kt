/*
 * Declares the seat API of one live: the local user's own seat moves and microphone mute, plus
 * admin actions on other users' seats and devices. liveSeatState holds the seats, the canvas and
 * the speaking volumes, and LiveSeatListener tells the local user when an admin changes its
 * devices.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl

/**
 * The seat grid of one live and the seat actions of its users and admins.
 */
abstract class LiveSeatStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): LiveSeatStore =
            LiveModule.instance.store(liveID, LiveSeatStore::class.java) { LiveSeatStoreImpl(it) }
    }

    abstract val liveSeatState: LiveSeatState

    abstract fun addLiveSeatEventListener(listener: LiveSeatListener)
    abstract fun removeLiveSeatEventListener(listener: LiveSeatListener)

    abstract fun takeSeat(seatIndex: Int, handler: CompletionHandler?)
    abstract fun leaveSeat(handler: CompletionHandler?)
    /**
     * policy is one of MoveSeatPolicy's choices for an occupied target seat, and it may be null.
     */
    abstract fun moveUserToSeat(userID: String?, targetIndex: Int, policy: MoveSeatPolicy?, handler: CompletionHandler?)
    abstract fun kickUserOutOfSeat(userID: String?, handler: CompletionHandler?)
    /**
     * Lock and unlock address a seat by index, while kick and move address a user by ID.
     */
    abstract fun lockSeat(seatIndex: Int, handler: CompletionHandler?)
    abstract fun unlockSeat(seatIndex: Int, handler: CompletionHandler?)
    abstract fun openRemoteCamera(userID: String?, policy: DeviceControlPolicy, handler: CompletionHandler?)
    abstract fun closeRemoteCamera(userID: String?, handler: CompletionHandler?)
    abstract fun openRemoteMicrophone(userID: String?, policy: DeviceControlPolicy, handler: CompletionHandler?)
    abstract fun closeRemoteMicrophone(userID: String?, handler: CompletionHandler?)
    /**
     * Takes no handler, while unmuteMicrophone takes one.
     */
    abstract fun muteMicrophone()
    abstract fun unmuteMicrophone(handler: CompletionHandler?)
}
