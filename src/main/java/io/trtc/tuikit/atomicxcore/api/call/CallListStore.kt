/*
 * Declares the abstract call API: placing, joining, accepting, rejecting, hanging up and inviting
 * into calls, plus paging and deleting call history. Every operation except enablePIP reports
 * through an optional TUICommonDefine.Callback, and observable state is exposed through
 * observerState.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.impl.call.CallListStoreImpl

abstract class CallListStore {
    companion object {
        @JvmStatic
        val shared: CallListStore = CallListStoreImpl.sharedInstance.value
    }

    abstract var observerState: CallListState
    abstract fun enablePIP(enable: Boolean)
    abstract fun calls(
        userIdList: List<String>,
        mediaType: TUICallDefine.MediaType,
        params: TUICallDefine.CallParams,
        callback: TUICommonDefine.Callback?
    )

    abstract fun join(callId: String, callback: TUICommonDefine.Callback?)
    abstract fun accept(callback: TUICommonDefine.Callback?)
    abstract fun reject(callback: TUICommonDefine.Callback?)
    abstract fun hangup(callback: TUICommonDefine.Callback?)
    abstract fun invite(
        participantIds: List<String>,
        params: TUICallDefine.CallParams,
        callback: TUICommonDefine.Callback?
    )

    abstract fun queryRecentCalls(
        cursor: String,
        count: Int,
        callback: TUICommonDefine.Callback?
    )

    abstract fun deleteRecentCalls(
        callIdList:
        List<String>,
        callback: TUICommonDefine.Callback?
    )
}
