/*
 * A caller gets the store with create, reads its state, registers listeners and calls the actions.
 * Invitations run invite, then accept or decline, with cancel by the inviter; requests run
 * request, then approve or reject, with cancel by the requester. Most actions name their target by
 * userID.
 */
package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.impl.room.RoomManager

/**
 * The participants of one room. Each operation reports through a completion handler, and every
 * handler parameter accepts null.
 */
abstract class RoomParticipantStore {
    companion object {
        /**
         * The store of this room: built on the first call and kept until the room is left.
         */
        @JvmStatic
        fun create(roomID: String): RoomParticipantStore = RoomManager.shared().participantStore(roomID)
    }

    /**
     * Returns the store's state, which getParticipantList fills page by page.
     */
    abstract fun getRoomParticipantState(): RoomParticipantState

    abstract fun addRoomParticipantListener(listener: RoomParticipantListener)
    abstract fun removeRoomParticipantListener(listener: RoomParticipantListener)

    /**
     * An empty cursor fetches the first page and replaces the list; the cursor of a page fetches
     * the next one.
     */
    abstract fun getParticipantList(cursor: String?, completion: ListResultCompletionHandler<RoomParticipant>?)

    abstract fun kickParticipant(userID: String, completion: CompletionHandler?)
    abstract fun setAdmin(userID: String, completion: CompletionHandler?)
    abstract fun revokeAdmin(userID: String, completion: CompletionHandler?)
    abstract fun transferOwner(userID: String, completion: CompletionHandler?)
    /**
     * metaData is a key-value map set on the participant named by userID.
     */
    abstract fun updateParticipantMetaData(userID: String, metaData: HashMap<String, String>, completion: CompletionHandler?)
    abstract fun updateParticipantNameCard(userID: String, nameCard: String, completion: CompletionHandler?)

    /**
     * The userID and device pair identifies the invitation that cancel, accept and decline later
     * refer to.
     */
    abstract fun inviteToOpenDevice(userID: String, device: DeviceType, timeout: Int, completion: CompletionHandler?)
    abstract fun cancelOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?)
    abstract fun acceptOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?)
    abstract fun declineOpenDeviceInvitation(userID: String, device: DeviceType, completion: CompletionHandler?)

    /**
     * The local user asks to open its own device, so no userID is passed; approve and reject name
     * the requester by userID.
     */
    abstract fun requestToOpenDevice(device: DeviceType, timeout: Int, completion: CompletionHandler?)
    abstract fun cancelOpenDeviceRequest(device: DeviceType, completion: CompletionHandler?)
    abstract fun approveOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler?)
    abstract fun rejectOpenDeviceRequest(device: DeviceType, userID: String, completion: CompletionHandler?)

    abstract fun closeParticipantDevice(userID: String, device: DeviceType, completion: CompletionHandler?)
    /**
     * disable true blocks this device type for every participant, false lifts that block.
     */
    abstract fun disableAllDevices(device: DeviceType, disable: Boolean, completion: CompletionHandler?)
    /**
     * muted switches one user's messaging; disableAllMessages does the same for everyone at once.
     */
    abstract fun muteParticipantMessage(userID: String, muted: Boolean, completion: CompletionHandler?)
    abstract fun disableAllMessages(disable: Boolean, completion: CompletionHandler?)
}
