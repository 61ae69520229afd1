/*
 * The no-value counterpart of ContactValueCallback: apply updates the store, then the handler
 * hears success; an error skips apply.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal abstract class ContactCallback(
    private val handler: CompletionHandler?
) : V2TIMCallback {
    abstract fun apply()

    override fun onSuccess() {
        apply()
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        // A null description becomes an empty string.
        handler?.onFailure(code, desc ?: "")
    }
}
