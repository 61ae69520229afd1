/*
 * The private constructor means exactly one of store or continuation is set.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Serves two callers: the group load awaits the conversation through a continuation, while the
 * one-to-one load hands over its store, which takes the pinned flag and does not wait.
 */
internal class ConversationCallback private constructor(
    private val store: C2CSettingStoreImpl?,
    private val continuation: CancellableContinuation<V2TIMConversation?>?
) : V2TIMValueCallback<V2TIMConversation> {
    constructor(store: C2CSettingStoreImpl) : this(store, null)

    constructor(continuation: CancellableContinuation<V2TIMConversation?>) : this(null, continuation)

    override fun onSuccess(conversation: V2TIMConversation?) {
        // A null conversation leaves isPinned unchanged; on the store path nothing is resumed,
        // since its continuation is null.
        if (store != null && conversation != null) {
            store.isPinned.value = conversation.isPinned
        }
        // The awaiting coroutine may receive null when the SDK returns no conversation.
        continuation?.resume(conversation)
    }

    override fun onError(code: Int, desc: String?) {
        // With the store constructor an error is dropped: there is no continuation to fail and
        // nothing is written.
        continuation?.let { CoroutineResults.fail(CoreException(code, desc), it) }
    }
}
