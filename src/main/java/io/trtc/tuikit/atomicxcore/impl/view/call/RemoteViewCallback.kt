/*
 * Logs success or failure of a remote view start through CallLogger and does nothing else.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback
import io.trtc.tuikit.atomicxcore.impl.call.CallLogger

/** Logs the result of binding a remote participant's video. */
internal class RemoteViewCallback : Callback {
    override fun onSuccess() = CallLogger.info("startRemoteView success")

    /**
     * A null message appears as the text null in the log line.
     */
    override fun onError(code: Int, message: String?) = CallLogger.error("startRemoteView failed, code=$code, message=$message")
}
