/*
 * Leaves the group, then posts a GroupDeleted event carrying the groupID to EventCenter observers,
 * then reports success. A CoreException from quitting goes to the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter
import kotlinx.coroutines.CoroutineScope

// Quits the group, then sends the GroupDeleted event
internal class QuitGroupAction(
    private val store: GroupSettingStoreImpl,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not read, so handle can also be called directly.
     */
    override suspend fun invoke(scope: CoroutineScope) = handle()

    suspend fun handle() {
        try {
            // If quit throws, the event is not sent and only the failure is reported.
            store.quit()
            // 发送 GroupDeleted 事件
            EventCenter.notifyObservers("GroupDeleted", mapOf("groupID" to store.groupID))
            // Called after the event is posted, so onSuccess comes last.
            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
