/*
 * Applies room-engine events to one LiveSeatStoreImpl. onSeatListChanged compares the local user's
 * seat lock flags with store.selfSeatInfo to emit camera and microphone notifications, then stores
 * the new baseline. Audio and video events keep the hasAudioStreamUserList and
 * hasVideoStreamUserList sets current, which later seat mapping can read. Volume events replace
 * speakingUsersFlow whole.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.update

/**
 * Keeps the seat store in step with engine room events. Only seat-list and audio changes touch
 * seatListFlow, and only when the layout template is valid.
 */
internal class LiveSeatRoomObserver(private val store: LiveSeatStoreImpl) : TUIRoomObserver() {

    override fun onSeatListChanged(
        seatList: List<TUIRoomDefine.SeatInfo>,
        seatedList: List<TUIRoomDefine.SeatInfo>,
        leftList: List<TUIRoomDefine.SeatInfo>
    ) {
        // Tell listeners when an admin locks or unlocks the local user's camera or microphone.
        seatList.find { it.userId == TUIRoomEngine.getSelfInfo().userId }?.let { newSeatInfo ->
            if (newSeatInfo.isVideoLocked != store.selfSeatInfo.isVideoLocked) {
                // Each branch fires only on a change. Example: baseline isVideoLocked false and
                // new seat true gives one LocalCameraClosedNotifier; a following event still true
                // fires nothing.
                if (newSeatInfo.isVideoLocked) {
                    store.listenerManager.notify(LocalCameraClosedNotifier)
                } else {
                    store.listenerManager.notify(LocalCameraOpenedNotifier)
                }
            }

            if (newSeatInfo.isAudioLocked != store.selfSeatInfo.isAudioLocked) {
                if (newSeatInfo.isAudioLocked) {
                    store.listenerManager.notify(LocalMicrophoneClosedNotifier)
                } else {
                    store.listenerManager.notify(LocalMicrophoneOpenedNotifier)
                }
            }
            // Saves the baseline for the next comparison. Without it, every later seat event would
            // fire the same lock notification again.
            store.selfSeatInfo = newSeatInfo
        } ?: run {
            // When the local user has no seat, the baseline resets, so lock flags are compared
            // against a fresh SeatInfo once a seat is taken again.
            store.selfSeatInfo = TUIRoomDefine.SeatInfo()
        }

        // The lock notifications above run even when the template check fails; only the seat list
        // copy is gated.
        if (LiveSeatStoreImpl.isSeatLayoutTemplateValid(store)) {
            // The whole seat list in the store is rebuilt from this event's seatList.
            LiveSeatStoreImpl.updateSeatList(store, seatList)
        }
    }

    /**
     * The audio stream set is updated even without a valid template. Only the seat copy depends on
     * the template.
     */
    override fun onUserAudioStateChanged(userID: String, hasAudio: Boolean, reason: TUIRoomDefine.ChangeReason) {
        if (hasAudio) {
            // Adding a user already present, or removing one not present, changes nothing.
            store.hasAudioStreamUserList.add(userID)
        } else {
            store.hasAudioStreamUserList.remove(userID)
        }

        if (LiveSeatStoreImpl.isSeatLayoutTemplateValid(store)) {
            // Example: userID u1 with hasAudio false sets only u1's seat to OFF. If no seat
            // belongs to u1, every element stays the same, though a new list is still built.
            val deviceStatus = if (hasAudio) DeviceStatus.ON else DeviceStatus.OFF
            // Builds a new list so flow collectors see a new value. Seats of other users are kept
            // as they are.
            store.seatListFlow.update { seatList ->
                seatList.map { seatInfo ->
                    if (seatInfo.userInfo.userID == userID) {
                        seatInfo.copy(
                            userInfo = seatInfo.userInfo.copy(
                                microphoneStatus = deviceStatus
                            )
                        )
                    } else {
                        seatInfo
                    }
                }
            }
        }
    }

    override fun onUserVideoStateChanged(
        userID: String,
        streamType: TUIRoomDefine.VideoStreamType?,
        hasVideo: Boolean,
        reason: TUIRoomDefine.ChangeReason?
    ) {
        // Logged on every call, unlike the audio handler.
        store.logger.info("onUserVideoStateChanged:userID$userID, streamType$streamType, hasVideo$hasVideo, reason$reason")

        // Video changes update only the stream set. Seat entries are not touched here.
        if (hasVideo) {
            store.hasVideoStreamUserList.add(userID)
        } else {
            store.hasVideoStreamUserList.remove(userID)
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        // Copies the map so the flow never holds the engine's instance. Earlier volumes are
        // replaced, not merged.
        val result = mutableMapOf<String, Int>()
        volumeMap.forEach { (k, v) ->
            result[k] = v
        }
        // Example: the flow holds {a:10} and the event brings {b:5}, so the flow becomes {b:5} and
        // a drops out.
        store.speakingUsersFlow.update { result }
    }
}
