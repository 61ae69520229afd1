/*
 * A completion action for an answer to one seat application; it logs the answer and removes the
 * applicant from the co-guest store.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/**
 * Runs once the answer to an application is sent: the applicant leaves the applicant list,
 * whether it was accepted or not.
 */
internal class ResponseApplicationCallback(
    private val store: CoGuestStoreImpl,
    private val agree: Boolean,
    private val request: TUIRoomDefine.Request
) : () -> Unit {
    override fun invoke() {
        store.logger.info("Response: responseApplication onSuccess with userID=${request.userId}, agree=$agree")
        // removeApplicant runs whatever agree holds; agree is only logged.
        store.removeApplicant(request.userId)
    }
}
