/*
 * Writes one log line at the given level through the supplied logger, joining text and value.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import io.trtc.tuikit.atomicxcore.impl.common.Logger

/**
 * Logs an API call as its text followed by the value; valueName only names the value.
 */
object ApiLogUtil {
    fun log(level: Int, logger: Logger, text: String, value: String?, valueName: String) {
        // A null value is appended as the text null.
        logger.log(level, text + value)
    }
}
