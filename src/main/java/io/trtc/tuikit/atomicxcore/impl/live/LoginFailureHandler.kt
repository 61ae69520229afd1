/*
 * Failure callback for LiveModule's room-engine login. It logs the code and message at level 2 and
 * changes no state.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

internal class LoginFailureHandler(
    private val owner: LiveModule
) : (TUICommonDefine.Error, String) -> Unit {
    override fun invoke(code: TUICommonDefine.Error, msg: String) {
        owner.logger.log(2, "Response: login room engine failed code=$code, msg=$msg")
    }
}
