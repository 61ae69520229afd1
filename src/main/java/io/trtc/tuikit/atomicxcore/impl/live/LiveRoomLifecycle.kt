/*
 * A contract that each per-live store implements; bindRoom and addMessage have empty defaults, so
 * a store overrides them only when it needs them.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveInfo

/**
 * The hooks through which LiveModule drives every store of a live: beforeEnterRoom before the room
 * is entered, afterEnterRoom with the live's info once it is, leaveRoom when it is left.
 */
interface LiveRoomLifecycle {
    fun beforeEnterRoom(liveID: String)
    fun afterEnterRoom(liveInfo: LiveInfo)
    fun leaveRoom(liveID: String)
    fun bindRoom(roomID: String) {}
    fun addMessage(event: LikesReceivedEvent) {}
}
