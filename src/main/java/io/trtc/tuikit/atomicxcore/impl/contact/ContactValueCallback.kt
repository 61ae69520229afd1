/*
 * apply receives the SDK result as given, null included, so each subclass handles null itself, as
 * FetchFriendListCallback does with orEmpty.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/**
 * A ContactStoreImpl SDK callback: it writes its result to the store and then reports success; an
 * SDK error goes to the handler unchanged and leaves the state as it was.
 */
internal abstract class ContactValueCallback<T>(
    private val handler: CompletionHandler?
) : V2TIMValueCallback<T> {
    abstract fun apply(result: T?)

    override fun onSuccess(result: T?) {
        apply(result)
        handler?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        // A null description reaches the handler as an empty string.
        handler?.onFailure(code, desc ?: "")
    }
}
