/*
 * Success and failure only write a log line under the ExperimentalApi tag; the result value is
 * ignored.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMValueCallback

/** The result of a feature-usage report: only logged, it affects no job. */
class ExperimentalApiCallback : V2TIMValueCallback<Any> {

    override fun onSuccess(result: Any?) {
        logger.info("callExperimentalAPI success")
    }

    override fun onError(code: Int, desc: String?) {
        logger.error("callExperimentalAPI failed code=$code, desc=$desc")
    }

    /**
     * One logger is shared by every instance of the callback.
     */
    private companion object {
        val logger = Logger("ExperimentalApi")
    }
}
