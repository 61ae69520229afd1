/*
 * Engine errors reach the caller with the records left unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback

/** Takes the calls that the engine deleted out of the recent-call records, then reports success. */
internal class DeleteRecordsCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?
) : TUICommonDefine.ValueCallback<List<String>> {
    override fun onSuccess(deleted: List<String>?) {
        // filterNotTo a fresh LinkedHashSet keeps the records' order and puts a new set in the
        // flow; a null list removes nothing. For example, records a, b, c with deleted [b] leave
        // a, c.
        store.recordsFlow.value = store.recordsFlow.value.filterNotTo(LinkedHashSet()) { it.callId in deleted.orEmpty() }
        callback?.onSuccess()
    }

    override fun onError(code: Int, message: String?) {
        callback?.onError(code, message)
    }
}
