/*
 * Handles the engine's seat list reply for a LiveSeatStoreImpl. A failure is only logged. A
 * received list is applied to the store only when the store's seat layout template passes the
 * validity check.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

internal class SeatListFetchCallback(
    private val store: LiveSeatStoreImpl
) : TUIRoomDefine.GetSeatListCallback {

    override fun onError(code: TUICommonDefine.Error, message: String) {
        store.logger.error("init coGuestStore getSeatList failed [$code]: $message")
    }

    override fun onSuccess(seatList: List<TUIRoomDefine.SeatInfo>) {
        // If the template check fails, the fetched list is dropped and nothing is written to the
        // store.
        if (LiveSeatStoreImpl.isSeatLayoutTemplateValid(store)) {
            LiveSeatStoreImpl.updateSeatList(store, seatList)
        }
    }
}
