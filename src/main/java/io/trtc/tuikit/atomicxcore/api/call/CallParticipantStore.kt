/*
 * Exposes one participant store for the whole process: shared is read once from
 * CallParticipantStoreImpl.sharedInstance when the companion object initializes.
 */
package io.trtc.tuikit.atomicxcore.api.call

import io.trtc.tuikit.atomicxcore.impl.call.CallParticipantStoreImpl

abstract class CallParticipantStore {

    /**
     * 通话参与者数据
     */
    abstract var observerState: CallParticipantState

    companion object {
        @JvmStatic
        val shared: CallParticipantStore = CallParticipantStoreImpl.sharedInstance.value
    }
}
