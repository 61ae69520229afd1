package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/**
 * Ending the room finishes like leaving it: the room's stores go, and no room is current.
 */
internal class DestroyRoomCallback(
    store: RoomListStoreImpl,
    handler: CompletionHandler?
) : TUIRoomDefine.ActionCallback by RoomLeaveCallback(store, handler)
