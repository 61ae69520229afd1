/*
 * Logs success or failure of a render params change through CallLogger and does nothing else.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback
import io.trtc.tuikit.atomicxcore.impl.call.CallLogger

/** Logs the result of setting a participant's render params. */
internal class VideoRenderParamsCallback : Callback {
    override fun onSuccess() = CallLogger.info("setVideoRenderParams success")

    /**
     * A null message appears as the text null in the log line.
     */
    override fun onError(code: Int, message: String?) = CallLogger.error("setVideoRenderParams failed, code=$code, message=$message")
}
