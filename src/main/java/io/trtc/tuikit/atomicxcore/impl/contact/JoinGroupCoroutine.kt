package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

internal suspend fun GroupSettingStoreImpl.joinGroupCoroutine(option: GroupJoinOption, handler: CompletionHandler?) {
    try {
        // inviteOption is written only if setInviteOption returns. On a CoreException the handler
        // gets its code and description instead.
        setInviteOption(option)
        inviteOption.value = option
        handler?.onSuccess()
    } catch (e: CoreException) {
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
