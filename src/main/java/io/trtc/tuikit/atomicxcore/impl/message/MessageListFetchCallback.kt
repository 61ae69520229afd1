/*
 * Converts each SDK message of a fetched page to MessageInfo, merges them into messageListFlow,
 * updates the has-more flag for that direction, then reports success; an error reaches the handler
 * with the list untouched.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.impl.common.MessageInfoConverter

import kotlinx.coroutines.flow.update

internal class MessageListFetchCallback(
    private val manager: MessageListManager,
    private val option: MessageFetchOption,
    private val handler: CompletionHandler) : V2TIMValueCallback<List<V2TIMMessage>> {

    override fun onError(code: Int, desc: String) {
        handler.onFailure(code, desc)
    }

    override fun onSuccess(msgs: List<V2TIMMessage>) {
        manager.messageListFlow.update {
            if (option.direction == MessageFetchDirection.OLDER) {
                // Older pages are reversed and prepended: a batch received as [c, b] on a list [d,
                // e] gives [b, c, d, e].
                msgs.reversed().map { MessageInfoConverter.convert(it) } + it
            } else {
                it + msgs.map { MessageInfoConverter.convert(it) }
            }
        }
        // A page shorter than requested, such as 5 of 20, ends that direction; any direction other
        // than NEWER clears the older flag.
        if (msgs.size < option.pageCount) {
            if (option.direction == MessageFetchDirection.NEWER) {
                manager.hasMoreNewerFlow.value = false
            } else {
                manager.hasMoreOlderFlow.value = false
            }
        }
        handler.onSuccess()
    }
}
