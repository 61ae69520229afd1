/*
 * Gives the engine's room types receiver-style conversions that forward to RoomModelConverter. It
 * also adds a keyed upsert for state flows that hold lists. The upsert, under both the name update
 * and the name merge, puts the new item in place of the first element with the same key, or
 * appends it. It does this inside one kotlinx update, which applies the change atomically.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Extension forms of the RoomModelConverter members.
 */
internal fun TUIRoomDefine.UserInfo.toRoomUser(): RoomUser = RoomModelConverter.toRoomUser(this)

/**
 * Like toRoomUser but yields a RoomParticipant.
 */
internal fun TUIRoomDefine.UserInfo.toParticipant(): RoomParticipant = RoomModelConverter.toParticipant(this)

internal fun TUIRoomDefine.Request.toDeviceRequestInfo(): DeviceRequestInfo = RoomModelConverter.toDeviceRequestInfo(this)

/**
 * Builds a RoomUser from the request rather than from a UserInfo.
 */
internal fun TUIRoomDefine.Request.toRequestUser(): RoomUser = RoomModelConverter.toRequestUser(this)

/**
 * The caller supplies the owner; the invitation events pass store.roomOwner.
 */
internal fun TUIRoomDefine.Request.toOwnerDeviceRequestInfo(owner: RoomOwner): DeviceRequestInfo =
    RoomModelConverter.toOwnerDeviceRequestInfo(this, owner)

/**
 * Combines the room's info with the conference invitation record into one RoomInvitation.
 */
internal fun TUIRoomDefine.RoomInfo.toRoomInvitation(invitation: TUIConferenceInvitationManager.Invitation): RoomInvitation =
    RoomModelConverter.toRoomInvitation(this, invitation)

/**
 * Replaces the element whose key equals the item's, or appends the item.
 */
internal fun <T, K> MutableStateFlow<List<T>>.update(item: T, keyOf: (T) -> K) {
    // The key is computed once, outside the update lambda, which kotlinx may run more than once if
    // concurrent writers race.
    val key = keyOf(item)
    update { list ->
        val index = list.indexOfFirst { keyOf(it) == key }
        // Both branches build a new list, so the old value is never mutated. For example, keys [a,
        // b] with a new b give [a, b'] in place, and with c give [a, b, c].
        if (index == -1) list + item else list.toMutableList().apply { set(index, item) }
    }
}

/**
 * Same as [update]: one element per key.
 */
internal fun <T, K> MutableStateFlow<List<T>>.merge(item: T, keyOf: (T) -> K) = update(item, keyOf)
