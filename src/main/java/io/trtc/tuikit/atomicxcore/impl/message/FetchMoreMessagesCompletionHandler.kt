/*
 * Wraps an optional CompletionHandler so success tags the list change as FETCH_MORE_MESSAGES
 * before forwarding; failures are forwarded unchanged, with no list notification.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageListChangeReason

internal class FetchMoreMessagesCompletionHandler(
    private val manager: MessageListManager,
    private val handler: CompletionHandler?
) : CompletionHandler {

    override fun onFailure(code: Int, desc: String) {
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        manager.notifyListChanged(MessageListChangeReason.FETCH_MORE_MESSAGES)
        handler?.onSuccess()
    }
}
