/*
 * Hands group ownership to newOwnerID through GroupSettingStoreImpl.transferOwner and reports the
 * outcome to the handler, writing no store field itself.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CoroutineScope

class TransferOwnerAction(
    private val store: GroupSettingStoreImpl,
    private val newOwnerID: String,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused. execute holds the logic and can be called directly.
     */
    override suspend fun invoke(scope: CoroutineScope) = execute()

    /**
     * Transfers ownership to newOwnerID and does not reload group state. Only CoreException is
     * reported; other exceptions propagate to the caller.
     */
    suspend fun execute() {
        try {
            GroupSettingStoreImpl.transferOwner(store, newOwnerID)
            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
