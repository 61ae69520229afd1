package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

class ContactBatchRemoveAction(
    private val store: GroupSettingStoreImpl,
    private val contactIds: List<String>,
    private val handler: CompletionHandler?
) {
    /**
     * onSuccess fires before the group state reload. A CoreException from the reload still reaches
     * onFailure after success was reported.
     */
    suspend fun execute() {
        try {
            GroupSettingStoreImpl.inviteMembers(store, contactIds)
            handler?.onSuccess()
            GroupSettingStoreImpl.loadGroupState(store)
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
