/*
 * Mutes one member for muteTime through the store's muteMember and reports the outcome to the
 * handler. It writes no store state itself.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

internal suspend fun GroupSettingStoreImpl.muteMemberCoroutine(
    userID: String,
    muteTime: Long,
    handler: CompletionHandler?
) {
    try {
        // Only CoreException is caught. Any other exception from muteMember reaches the caller.
        muteMember(userID, muteTime)
        // Reached only if muteMember returns without throwing.
        handler?.onSuccess()
    } catch (e: CoreException) {
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
