/*
 * Reports the outcome of a host connection request for one target live to an optional
 * CompletionHandler. Engine success still needs the per-live code map to show SUCCESS for
 * targetHostLiveID. Any other outcome removes that live's seats from the store before failing the
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class RequestHostConnectionCallback(
    private val store: CoHostStoreImpl,
    private val targetHostLiveID: String,
    private val callback: CompletionHandler?
) : TUILiveConnectionManager.ConnectionRequestCallback {
    /**
     * Only the code for the requested live decides the outcome; other entries are ignored.
     */
    override fun onSuccess(result: MutableMap<String, TUILiveConnectionManager.ConnectionCode>?) {
        BarrageLogHelper.log(
            0,
            store.logger,
            "Response: requestHostConnection success",
            "message",
            "Response: requestHostConnection success"
        )
        // A null result map stops here after logging, so the handler is never called.
        if (result != null) {
            if (result.containsKey(targetHostLiveID)) {
                val code = result[targetHostLiveID]
                if (code == TUILiveConnectionManager.ConnectionCode.SUCCESS) {
                    callback?.onSuccess()
                } else {
                    store.seatsFlow.value = store.seatsFlow.value.filterNot { it.liveID == targetHostLiveID }
                    // A null code is reported as -1 with an empty message; otherwise the code's
                    // value and name are passed on.
                    callback?.onFailure(code?.value ?: -1, code?.name ?: "")
                }
            } else {
                // A missing key for the requested live counts as failure with -1.
                store.seatsFlow.value = store.seatsFlow.value.filterNot { it.liveID == targetHostLiveID }
                callback?.onFailure(-1, "")
            }
        }
    }

    /**
     * Engine errors get the same seat cleanup as rejected codes, so no seats for the target live
     * remain after a failed request.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.error("Response: requestHostConnection failed code=${error.value}, message=$message")
        store.seatsFlow.value = store.seatsFlow.value.filterNot { it.liveID == targetHostLiveID }
        callback?.onFailure(error.value, message)
    }
}
