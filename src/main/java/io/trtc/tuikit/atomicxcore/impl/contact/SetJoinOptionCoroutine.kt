/*
 * Changes how users may join the group, records the option in the store, then reports success.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

internal suspend fun GroupSettingStoreImpl.setJoinOptionCoroutine(option: GroupJoinOption, handler: CompletionHandler?) {
    try {
        // joinOption is written only if setJoinOption returns. On a CoreException the handler gets
        // its code and description instead.
        setJoinOption(option)
        joinOption.value = option
        // The store already holds the new option when the handler hears of success.
        handler?.onSuccess()
    } catch (e: CoreException) {
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
