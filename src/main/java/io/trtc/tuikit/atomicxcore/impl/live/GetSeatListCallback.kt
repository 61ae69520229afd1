/*
 * Hands the first seat list of the co-guest store to updateSeatList and logs a failed fetch.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/**
 * Initial seat fetch of the co-guest store; an error is only logged.
 */
internal class GetSeatListCallback(private val store: CoGuestStoreImpl) : TUIRoomDefine.GetSeatListCallback {

    override fun onSuccess(seatList: List<TUIRoomDefine.SeatInfo>) {
        // This is the same updateSeatList that RoomEngineObserver.onSeatListChanged calls, so
        // first and later seat lists are handled alike.
        store.updateSeatList(seatList)
    }

    /**
     * The seats stay as they were, and no caller is told.
     */
    override fun onError(code: TUICommonDefine.Error, message: String) {
        store.logger.error("init coGuestStore getSeatList failed [$code]: $message")
    }
}
