/*
 * Base of the call action callbacks: a null callback drops the result, and JoinCallback overrides
 * onSuccess to update state first.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback

/** Hands an engine result to the caller's callback; the state follows the engine's events. */
internal open class ForwardingCallback(private val callback: Callback?) : Callback {
    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onError(code: Int, message: String?) {
        callback?.onError(code, message)
    }
}
