/*
 * Sets the store's muted flag from the user's one-to-one message receive option.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

/** Not awaited; an error leaves the do-not-disturb flag as it was. */
internal class ReceiveOptCallback(
    private val store: C2CSettingStoreImpl
) : V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> {
    override fun onSuccess(result: List<V2TIMReceiveMessageOptInfo>?) {
        val first = result?.firstOrNull() ?: return
        // Only the not-notify option counts as muted; every other option sets isMuted to false. An
        // empty or null result returns early and leaves the flag unchanged.
        store.isMuted.value = first.c2CReceiveMessageOpt == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE
    }

    override fun onError(code: Int, desc: String?) {
    }
}
