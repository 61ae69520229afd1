/*
 * Declares the co-guest API of one live, split by side: guests apply, cancel, answer invitations
 * and disconnect, while hosts invite, cancel invitations and answer applications. HostListener and
 * GuestListener receive the matching events, and coGuestState lists the seated, invited and
 * applying users.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * Audience members joining a live's seats: applications by guests and invitations by the host.
 */
abstract class CoGuestStore {
    /**
     * create returns the store LiveModule keeps for this live ID and store type, handing it a
     * factory that builds a CoGuestStoreImpl.
     */
    companion object {
        @JvmStatic
        fun create(liveID: String): CoGuestStore =
            LiveModule.instance.store(liveID, CoGuestStore::class.java) { CoGuestStoreImpl(it) }
    }

    abstract val coGuestState: CoGuestState

    abstract fun addHostListener(listener: HostListener)
    abstract fun removeHostListener(listener: HostListener)
    abstract fun addGuestListener(listener: GuestListener)
    abstract fun removeGuestListener(listener: GuestListener)

    abstract fun applyForSeat(seatIndex: Int, timeout: Int, extraInfo: String?, completion: CompletionHandler?)
    abstract fun cancelApplication(completion: CompletionHandler?)
    /**
     * Invitations are answered by the inviter's ID, applications by the applicant's ID.
     */
    abstract fun acceptInvitation(inviterID: String, completion: CompletionHandler?)
    abstract fun rejectInvitation(inviterID: String, completion: CompletionHandler?)
    abstract fun disconnect(completion: CompletionHandler?)

    abstract fun inviteToSeat(inviteeID: String, seatIndex: Int, timeout: Int, extraInfo: String?, completion: CompletionHandler?)
    abstract fun cancelInvitation(inviteeID: String, completion: CompletionHandler?)
    abstract fun acceptApplication(userID: String, completion: CompletionHandler?)
    abstract fun rejectApplication(userID: String, completion: CompletionHandler?)
}
