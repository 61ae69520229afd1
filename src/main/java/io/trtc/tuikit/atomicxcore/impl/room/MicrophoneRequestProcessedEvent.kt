/*
 * Applied to each listener, reports a microphone application that another admin answered, together
 * with who answered it.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

/**
 * Another admin answered an application to open the microphone.
 */
internal class MicrophoneRequestProcessedEvent(
    private val request: TUIRoomDefine.Request,
    private val operateUser: TUIRoomDefine.UserInfo
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        // The operator comes from the engine's UserInfo, converted through toRoomUser, and is not
        // looked up in the store.
        listener.onDeviceRequestProcessed(request.toDeviceRequestInfo(), operateUser.toRoomUser())
    }
}
