/*
 * Removes the given members from the group, reports success, then reloads the group state so the
 * store matches the server.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CoroutineScope

class KickMembersAction(
    private val store: GroupSettingStoreImpl,
    private val members: List<GroupMember>,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not read. execute can also be called directly from a suspend function.
     */
    override suspend fun invoke(scope: CoroutineScope) = execute()

    /**
     * onSuccess fires before the group state reload. A CoreException from the reload still reaches
     * onFailure after success was reported.
     */
    suspend fun execute() {
        try {
            // If the kick fails with a CoreException, neither onSuccess nor the reload runs.
            GroupSettingStoreImpl.kickMembers(store, members)
            handler?.onSuccess()
            GroupSettingStoreImpl.loadGroupState(store)
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
