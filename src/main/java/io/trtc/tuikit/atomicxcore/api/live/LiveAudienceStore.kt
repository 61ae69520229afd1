/*
 * Declares the audience API of one live: a state with the audience and its count, a fetch, admin
 * actions keyed by user ID, and listeners for join, leave and message-ban events.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * The audience of one live and the admin actions on it.
 */
abstract class LiveAudienceStore {
    companion object {
        /**
         * The one store of this live; it follows the live once LiveListStore has joined it.
         */
        @JvmStatic
        fun create(liveID: String): LiveAudienceStore =
            LiveModule.instance.store(liveID, LiveAudienceStore::class.java) { LiveAudienceStoreImpl(it) }
    }

    abstract val liveAudienceState: LiveAudienceState

    abstract fun fetchAudienceList(completion: CompletionHandler?)
    /**
     * userID is nullable on every admin action of this store.
     */
    abstract fun kickUserOutOfRoom(userID: String?, completion: CompletionHandler?)
    abstract fun setAdministrator(userID: String?, completion: CompletionHandler?)
    abstract fun revokeAdministrator(userID: String?, completion: CompletionHandler?)
    /**
     * isDisable true bans the user from sending messages; false lifts the ban.
     */
    abstract fun disableSendMessage(userID: String?, isDisable: Boolean, completion: CompletionHandler?)
    /**
     * Listener parameters are non-null here, unlike those of BattleStore and CoHostStore.
     */
    abstract fun addLiveAudienceListener(listener: LiveAudienceListener)
    abstract fun removeLiveAudienceListener(listener: LiveAudienceListener)
}
