/*
 * Runs the SDK history query for older messages as a suspending call, puts the page into resultRef
 * and returns it inside a Result; a thrown exception skips both the resultRef assignment and the
 * flag update.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption

import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun MessageListManager.fetchOlderMessages(
    sdkOption: V2TIMMessageListGetOption,
    resultRef: Ref.ObjectRef<List<V2TIMMessage>?>,
    requestOption: MessageFetchOption): Result<List<V2TIMMessage>> =
    runCatching {
        val msgs = suspendCancellableCoroutine<List<V2TIMMessage>> {
            V2TIMManager.getMessageManager().getHistoryMessageList(
                sdkOption, HistoryListCallback(it))
        }
        // The reference gets the reversed list; the result keeps the order as received.
        val reversedMsgs = msgs.reversed()
        resultRef.element = reversedMsgs
        // Reversing keeps the size, so 7 of pageCount 20 clears hasMoreOlderFlow, while exactly 20
        // leaves the flag untouched for another fetch.
        if (reversedMsgs.size < requestOption.pageCount) {
            hasMoreOlderFlow.value = false
        }
        msgs
    }
