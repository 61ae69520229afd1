package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

class ContactSingleAddAction(
    private val store: GroupSettingStoreImpl,
    private val contactId: String,
    private val handler: CompletionHandler?
) {
    /**
     * Transfers ownership to contactId and does not reload group state. Only CoreException is
     * reported; other exceptions propagate to the caller.
     */
    suspend fun execute() {
        try {
            GroupSettingStoreImpl.transferOwner(store, contactId)
            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
