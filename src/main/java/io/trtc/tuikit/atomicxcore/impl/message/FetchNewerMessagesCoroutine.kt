/*
 * Suspends on the SDK history query until HistoryListCallback resumes it, stores the page in
 * resultRef and returns it; runCatching turns any exception, cancellation included, into a failed
 * Result, leaving resultRef unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption

import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun MessageListManager.fetchNewerMessages(
    sdkOption: V2TIMMessageListGetOption,
    resultRef: Ref.ObjectRef<List<V2TIMMessage>?>,
    requestOption: MessageFetchOption): Result<List<V2TIMMessage>> =
    runCatching {
        val msgs = suspendCancellableCoroutine<List<V2TIMMessage>> {
            V2TIMManager.getMessageManager().getHistoryMessageList(
                sdkOption, HistoryListCallback(it))
        }
        resultRef.element = msgs
        // A short page means no newer messages remain: 12 of pageCount 20 clears hasMoreNewerFlow,
        // while a full 20 leaves it as it was.
        if (msgs.size < requestOption.pageCount) {
            hasMoreNewerFlow.value = false
        }
        msgs
    }
