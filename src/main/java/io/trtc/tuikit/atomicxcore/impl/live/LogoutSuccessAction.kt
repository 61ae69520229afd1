/*
 * Runs when the room-engine logout succeeds and only logs it. The owner's loginParam is left as it
 * was.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class LogoutSuccessAction(
    private val owner: LiveModule
) : () -> Unit {
    override fun invoke() {
        BarrageLogHelper.log(0, owner.logger,
            "Response: logout room engine success", "message", "Response: logout room engine success")
    }
}
