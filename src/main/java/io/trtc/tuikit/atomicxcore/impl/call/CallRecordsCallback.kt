package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallRecords
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.ValueCallback
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import java.util.LinkedHashSet

/**
 * Maps engine call records to CallInfo entries and replaces recordsFlow with them.
 */
internal class CallRecordsCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?
) : ValueCallback<List<CallRecords>> {
    override fun onError(code: Int, message: String?) {
        callback?.onError(code, message)
    }

    override fun onSuccess(data: List<CallRecords>?) {
        val list = data
        // A null or empty result returns without touching recordsFlow or calling back.
        if (list.isNullOrEmpty()) {
            return
        }

        // Null record fields fall back to empty strings, an empty set or Unknown.
        val callInfoList = list.map { record ->
            CallInfo(
                callId = record.callId ?: "",
                inviterId = record.inviter ?: "",
                inviteeIds = record.inviteList?.toCollection(LinkedHashSet()) ?: LinkedHashSet(),
                chatGroupId = record.groupId ?: "",
                mediaType = record.mediaType ?: MediaType.Unknown,
                result = record.result ?: CallRecords.Result.Unknown,
                beginTime = record.beginTime,
                duration = record.totalTime
            )
        }
        // Equal CallInfo values collapse into one entry, and first-seen order is kept.
        store.recordsFlow.value = LinkedHashSet(callInfoList)
        callback?.onSuccess()
    }
}
