/*
 * Invites users to the group, reports the outcome, then reloads the group state through
 * GroupSettingStoreImpl's companion helpers.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CoroutineScope

class InviteMembersAction(
    private val store: GroupSettingStoreImpl,
    private val userIDList: List<String>,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Can be launched as a block. The scope is ignored, and execute does the work.
     */
    override suspend fun invoke(scope: CoroutineScope) = execute()

    /**
     * onSuccess fires before the group state reload. A CoreException thrown by the reload still
     * reaches onFailure after success was reported.
     */
    suspend fun execute() {
        try {
            // A CoreException here skips both onSuccess and the reload, and the handler gets the
            // error instead.
            GroupSettingStoreImpl.inviteMembers(store, userIDList)
            handler?.onSuccess()
            GroupSettingStoreImpl.loadGroupState(store)
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
