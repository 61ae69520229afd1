/*
 * Changes the group's invite option on the server, mirrors it in the store and tells the handler.
 * A failure reaches the handler with the SDK's code.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

internal suspend fun GroupSettingStoreImpl.setInviteOptionCoroutine(
    option: GroupJoinOption,
    handler: CompletionHandler?
) {
    try {
        // inviteOption takes the option only after setInviteOption succeeds. A CoreException leaves
        // it unchanged.
        setInviteOption(option)
        inviteOption.value = option
        // Called after the store is updated, so the handler already sees the new value.
        handler?.onSuccess()
    } catch (e: CoreException) {
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
