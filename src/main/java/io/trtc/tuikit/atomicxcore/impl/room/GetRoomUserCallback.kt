/*
 * Bridges the engine's callback-based user lookup into a suspended coroutine, resuming it with the
 * user's name card.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetRoomUserCallback(
    private val continuation: CancellableContinuation<String>,
    private val store: RoomParticipantStoreImpl
) : TUIRoomDefine.GetUserInfoCallback {
    override fun onSuccess(userInfo: TUIRoomDefine.UserInfo) {
        continuation.resume(userInfo.nameCard)
    }

    /**
     * An error is logged and the continuation is resumed rather than failed, so the caller cannot
     * tell a failed lookup from a user whose name card is empty.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.sendLog(2, "getRoomUser onError: $error, $message")
        // On failure the name card falls back to an empty string
        continuation.resume("")
    }
}
