/*
 * Builds the Logger used by the stores, tagged with the tag argument.
 */
package io.trtc.tuikit.atomicxcore.api.view

import io.trtc.tuikit.atomicxcore.impl.common.Logger

object LoggerFactory {

    fun createLogger(
        prefix: String,
        logKey: String,
        tag: String
    ): Logger {
        return Logger(tag)
    }
}
