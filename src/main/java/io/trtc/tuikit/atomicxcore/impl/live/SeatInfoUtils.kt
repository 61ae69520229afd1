/*
 * Seat helpers for the store: finding a user's seat in the current seat list and checking seat
 * regions against a layout's canvas.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo

internal object SeatInfoUtils {
    fun findSeatByUserId(store: LiveSeatStore, userID: String?): SeatInfo? {
        if (userID.isNullOrEmpty()) return null
        return store.liveSeatState.seatList.value.find { it.userInfo.userID == userID }
    }

    fun hasSeatWithSameRegion(layout: SeatLayout): Boolean {
        // Zero or one seat counts as true; otherwise the result is true only if some seat's region
        // exactly matches the canvas width and height.
        if (layout.seatList.size <= 1) return true
        return layout.seatList.any {
            it.region.w == layout.canvas.w && it.region.h == layout.canvas.h
        }
    }
}
