/*
 * Callback through which store actions report success, or failure with a code and a description.
 */
package io.trtc.tuikit.atomicxcore.api

interface CompletionHandler {
    fun onSuccess()
    fun onFailure(code: Int, desc: String)
}
