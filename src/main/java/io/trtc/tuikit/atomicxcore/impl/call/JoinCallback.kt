/*
 * Only onSuccess is overridden; errors fall through to ForwardingCallback.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback

/** Records the joined call's id in the active call, then reports success. */
internal class JoinCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?,
    private val callId: String
) : ForwardingCallback(callback) {
    override fun onSuccess() {
        // copy keeps the call info's other fields and gives the flow a new value carrying callId.
        store.callInfoFlow.value = store.callInfoFlow.value.copy(callId = callId)
        callback?.onSuccess()
    }
}
