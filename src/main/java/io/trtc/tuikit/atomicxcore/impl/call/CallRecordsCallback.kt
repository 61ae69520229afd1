package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallRecords
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.ValueCallback
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import java.util.LinkedHashSet

/**
 * Maps one page of engine call records to CallInfo entries: the first page replaces recordsFlow,
 * a later one is appended.
 */
internal class CallRecordsCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?,
    private val cursor: String,
    private val count: Int
) : ValueCallback<List<CallRecords>> {
    override fun onError(code: Int, message: String?) {
        callback?.onError(code, message)
    }

    override fun onSuccess(data: List<CallRecords>?) {
        // A null or empty result empties recordsFlow and the cursor, then calls back.
        if (data.isNullOrEmpty()) {
            store.recordsFlow.value = LinkedHashSet()
            store.cursorFlow.value = ""
            callback?.onSuccess()
            return
        }
        // The page starts after the record whose id is the cursor; an empty or unknown cursor
        // starts at the newest record.
        val start = data.indexOfFirst { it.callId == cursor } + 1
        val page = data.drop(start).take(count)

        // Null record fields fall back to empty strings, an empty set or Unknown.
        val callInfoList = page.map { record ->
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
        store.recordsFlow.value = LinkedHashSet(if (start == 0) callInfoList else store.recordsFlow.value + callInfoList)
        // The cursor names the page's last record while older ones remain, and is empty at the end.
        store.cursorFlow.value = if (start + page.size < data.size) page.lastOrNull()?.callId ?: cursor else ""
        callback?.onSuccess()
    }
}
