package io.trtc.tuikit.atomicxcore.impl.room

import io.trtc.tuikit.atomicxcore.api.room.RoomUser

/**
 * Owner of the current room.
 *
 * @property roomUser The room owner's [RoomUser] profile. Defaults to an empty [RoomUser].
 * @property nameCard The owner's name card. Defaults to an empty string.
 */
internal class RoomOwner {
    val roomUser: RoomUser = RoomUser()
    var nameCard: String = ""

    override fun toString(): String =
        "RoomOwner(roomUser=" + roomUser + ", nameCard=" + nameCard + ")"

    /**
     * Value equality over roomUser and nameCard, kept consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomOwner) return false
        if (roomUser != other.roomUser) return false
        if (nameCard != other.nameCard) return false
        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combination, so equal owners always hash alike.
        var result = roomUser.hashCode()
        result = 31 * result + nameCard.hashCode()
        return result
    }
}
