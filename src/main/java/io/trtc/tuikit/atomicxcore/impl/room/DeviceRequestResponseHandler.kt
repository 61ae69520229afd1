/*
 * After an answer succeeds, drops one pending application from the store's device request records,
 * identified by device and applicant.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Runs once an answer to a participant's device application succeeds: the application of the
 * request's user for this device is no longer pending.
 */
internal class DeviceRequestResponseHandler(
    private val store: RoomParticipantStoreImpl,
    private val device: DeviceType,
    private val request: TUIRoomDefine.Request
) : () -> Unit {
    override fun invoke() {
        // removeApplication gets only the device and the applicant's user ID, so the request's own
        // ID plays no part here.
        store.deviceRequestStore.removeApplication(device, request.userId)
    }
}
