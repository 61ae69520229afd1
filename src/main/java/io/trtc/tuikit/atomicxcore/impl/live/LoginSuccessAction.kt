/*
 * Runs when the room-engine login succeeds. It logs the success and stores the sdkAppId, userId,
 * userSig and context it was built with as the owner's loginParam, replacing any earlier value.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import android.content.Context

import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class LoginSuccessAction(
    private val owner: LiveModule,
    private val sdkAppId: Int,
    private val userId: String,
    private val userSig: String,
    private val context: Context?
) : () -> Unit {
    override fun invoke() {
        BarrageLogHelper.log(0, owner.logger,
            "Response: login room engine success", "message", "Response: login room engine success")
        owner.loginParam = LoginParam(
            sdkAppId = sdkAppId,
            userId = userId,
            userSig = userSig,
            context = context
        )
    }
}
