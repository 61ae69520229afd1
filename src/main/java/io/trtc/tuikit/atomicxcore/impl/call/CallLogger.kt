/*
 * Every call goes to one Logger tagged CallStore, so level 2 logs error, 1 warn, and any other
 * value info.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.impl.common.Logger

/** Logs the call stores' and views' lines under one fixed tag. */
internal object CallLogger {
    private val logger = Logger("CallStore")

    fun log(level: Int, message: String) = logger.log(level, message)

    fun info(message: String) = logger.info(message)

    fun error(message: String) = logger.error(message)
}
