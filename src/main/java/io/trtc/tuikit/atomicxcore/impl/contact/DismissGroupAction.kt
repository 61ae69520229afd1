/*
 * Dismisses the store's group, then broadcasts a GroupDeleted event carrying the groupID, and
 * finally reports to the optional handler. The class is also a suspend function of a
 * CoroutineScope, and invoking it ignores the scope and just runs execute.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import kotlinx.coroutines.CoroutineScope

internal class DismissGroupAction(
    private val store: GroupSettingStoreImpl,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = execute()

    suspend fun execute() {
        try {
            store.dismiss()

            // This runs only if dismiss returned without throwing, so observers never hear of a
            // deletion that failed.
            EventCenter.notifyObservers("GroupDeleted", mapOf("groupID" to store.groupID))

            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
