package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback

/** Hands an engine result to the caller's callback; the state follows the engine's events. */
internal open class ForwardingCallback(private val callback: Callback?) : Callback {
    override fun onSuccess() {
        callback?.onSuccess()
    }

    override fun onError(code: Int, message: String?) {
        callback?.onError(code, message)
    }
}

internal class InviteCallback(callback: Callback?) : ForwardingCallback(callback)

internal class AcceptCallback(callback: Callback?) : ForwardingCallback(callback)

internal class HangupCallback(callback: Callback?) : ForwardingCallback(callback)

internal class RejectCallback(callback: Callback?) : ForwardingCallback(callback)

/** Records the joined call's id in the active call, then reports success. */
internal class JoinCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?,
    private val callId: String
) : ForwardingCallback(callback) {
    override fun onSuccess() {
        store.callInfoFlow.value = store.callInfoFlow.value.copy(callId = callId)
        callback?.onSuccess()
    }
}

/** Takes the calls that the engine deleted out of the recent-call records, then reports success. */
internal class DeleteRecordsCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?
) : TUICommonDefine.ValueCallback<List<String>> {
    override fun onSuccess(deleted: List<String>?) {
        store.recordsFlow.value = store.recordsFlow.value.filterNotTo(LinkedHashSet()) { it.callId in deleted.orEmpty() }
        callback?.onSuccess()
    }

    override fun onError(code: Int, message: String?) {
        callback?.onError(code, message)
    }
}
