/*
 * Follows layout changes from the live layout manager and copies them into the canvas and
 * seat-list flows of a LiveSeatStoreImpl. It acts only on events for the store's own liveID, and
 * only while LiveSeatStoreImpl.isSeatLayoutTemplateValid reports false for that store. Each
 * accepted event is first written to the store's logger as text, then canvasFlow is replaced, then
 * seatListFlow is rebuilt seat by seat.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.RegionInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

class SeatLayoutObserver(
    private val store: LiveSeatStoreImpl
) : TUILiveLayoutManager.Observer() {

    override fun onSeatLayoutChanged(roomID: String, layout: TUILiveLayoutManager.SeatLayout) {
        // Events for other rooms, or arriving while the store reports a valid template, are
        // ignored completely: nothing is logged and no flow changes.
        if (roomID == store.liveID && !LiveSeatStoreImpl.isSeatLayoutTemplateValid(store)) {
            val layoutText = StringBuilder("SeatLayout{templateId=").apply {
                append(layout.templateId)
                append(", canvasWidth=")
                append(layout.canvasWidth)
                append(", canvasHeight=")
                append(layout.canvasHeight)
                append(", seatList=")
                // A null seat list is logged as the word null; otherwise the seats are joined with
                // ", " inside brackets.
                if (layout.seatList != null) {
                    append("[")
                    layout.seatList.forEachIndexed { index, seat ->
                        if (index > 0) {
                            append(", ")
                        }
                        append("SeatFullInfo{roomId='${seat.roomId}', seatIndex=${seat.seatIndex}" +
                            ", isSeatLocked=${seat.isSeatLocked}, userId='${seat.userId}', userName='" +
                            "${seat.userName}', userAvatar='${seat.userAvatar}', userMicrophoneStatus=" +
                            "${seat.userMicrophoneStatus}, userCameraStatus=${seat.userCameraStatus}" +
                            ", userSuspendStatus=${seat.userSuspendStatus}, x=${seat.x}, y=${seat.y}" +
                            ", width=${seat.width}, height=${seat.height}, zorder=${seat.zorder}}")
                    }
                    append("]")
                } else {
                    append("null")
                }
            }.append("}").toString()

            store.logger.log(0, "onSeatLayoutChanged:roomID$roomID, layout$layoutText")

            // The canvas takes width, height and templateId directly from the layout.
            store.canvasFlow.value = LiveCanvas(
                layout.canvasWidth,
                layout.canvasHeight,
                layout.templateId
            )

            // Each layout seat becomes a new SeatInfo, so the flow always gets a fresh list rather
            // than an edited one.
            store.seatListFlow.value = layout.seatList.map { seat ->
                SeatInfo().apply {
                    // Device status is OPENED to ON, and anything else to OFF. Availability is
                    // false only for CLOSED_BY_ADMIN, so CLOSED_BY_ADMIN gives OFF and
                    // unavailable, while any other non-OPENED status gives OFF but available.
                    index = seat.seatIndex
                    isLocked = seat.isSeatLocked
                    // the fourth constructor argument keeps its default
                    userInfo = SeatUserInfo(
                        seat.userId!!,
                        seat.userName!!,
                        seat.userAvatar!!,
                        liveID = seat.roomId!!,
                        microphoneStatus = if (seat.userMicrophoneStatus == TUIRoomDefine.DeviceStatus.OPENED) DeviceStatus.ON else DeviceStatus.OFF,
                        microphoneIsAvailable =
                            seat.userMicrophoneStatus != TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN,
                        cameraStatus = if (seat.userCameraStatus == TUIRoomDefine.DeviceStatus.OPENED) DeviceStatus.ON else DeviceStatus.OFF,
                        cameraIsAvailable =
                            seat.userCameraStatus != TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN
                    )
                    // The seat's position, size and z-order are carried over unchanged as its
                    // region on the canvas.
                    region = RegionInfo(
                        seat.x,
                        seat.y,
                        seat.width,
                        seat.height,
                        seat.zorder
                    )
                }
            }
        }
    }
}
