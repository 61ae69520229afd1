/*
 * Completes an outgoing calls request. On success it records the new call in callInfoFlow, with
 * the called users as invitees, the logged-in user as inviter, and the room and chat group from
 * params. On failure it resets the store. In both cases it then forwards the outcome to the
 * caller's callback.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallParams
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl
import java.util.LinkedHashSet

internal class CallsCallback(
    private val store: CallListStoreImpl,
    private val callback: Callback?,
    private val userIds: List<String>,
    private val mediaType: MediaType,
    private val params: CallParams?
) : Callback {
    override fun onError(code: Int, message: String?) {
        // The reset happens before the caller hears of the error, so the caller already sees
        // cleared state.
        CallListStoreImpl.reset(store)
        callback?.onError(code, message)
    }

    override fun onSuccess() {
        // The user id comes from the shared login store. An empty id leaves inviterId at the
        // CallInfo default.
        val selfUserId = (LoginStore.shared as LoginStoreImpl).userId
        val newCallInfo = CallInfo()
        newCallInfo.inviteeIds = LinkedHashSet(userIds)
        newCallInfo.mediaType = mediaType
        if (selfUserId.isNotEmpty()) {
            newCallInfo.inviterId = selfUserId
        }
        if (params?.roomId != null) {
            newCallInfo.roomId = params.roomId
        }
        if (!params?.chatGroupId.isNullOrEmpty()) {
            newCallInfo.chatGroupId = params?.chatGroupId.toString()
        }
        // Setting the value replaces any earlier call state. beginTime and duration stay at their
        // defaults until onCallBegin fills them in.
        store.callInfoFlow.value = newCallInfo
        callback?.onSuccess()
    }
}
