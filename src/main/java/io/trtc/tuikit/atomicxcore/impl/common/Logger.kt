/*
 * info and error call log with levels 0 and 2.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import android.util.Log

/** Tagged logging; level 0 is info, 1 warn, 2 error. */
class Logger(private val tag: String) {

    fun log(level: Int, message: String) {
        when (level) {
            // Any level other than 1 or 2, such as 5 or -1, logs as info.
            2 -> Log.e(tag, message)
            1 -> Log.w(tag, message)
            else -> Log.i(tag, message)
        }
    }

    fun info(message: String) = log(0, message)

    fun error(message: String) = log(2, message)
}
