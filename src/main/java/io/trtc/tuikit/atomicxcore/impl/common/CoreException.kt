/*
 * Exception carrying an error code and message, where a null message becomes an empty string and a
 * null code becomes a fixed default.
 */
package io.trtc.tuikit.atomicxcore.impl.common

internal class CoreException(errorCode: Int?, errorMessage: String?) : Exception(errorMessage ?: "") {

    val errorCode: Int
    val errorMessage: String

    init {
        this.errorCode = errorCode ?: 6017
        this.errorMessage = errorMessage ?: ""
    }

}
