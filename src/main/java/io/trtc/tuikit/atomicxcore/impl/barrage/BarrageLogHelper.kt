/*
 * Writes the given log text to the logger at the given level.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import io.trtc.tuikit.atomicxcore.impl.common.Logger

object BarrageLogHelper {

    @Suppress("UNUSED_PARAMETER")
    fun log(logLevel: Int, logger: Logger, value: String, valueName: String, log: String) {
        logger.log(logLevel, log)
    }
}
