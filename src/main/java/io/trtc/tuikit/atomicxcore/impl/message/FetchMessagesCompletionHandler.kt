/*
 * Decorates an optional CompletionHandler: failures pass straight through, while success first
 * calls notifyListChanged, and the wrapped onSuccess runs only after that returns.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason

// Posts a FETCH_MESSAGES reason notification on success, then forwards the result.
internal class FetchMessagesCompletionHandler(
    private val manager: MessageListManager,
    private val handler: CompletionHandler?
) : CompletionHandler {

    override fun onFailure(code: Int, desc: String) {
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        manager.notifyListChanged(MessageListChangeReason.FETCH_MESSAGES)
        handler?.onSuccess()
    }
}
