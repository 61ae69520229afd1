/*
 * Adds the store's user to the IM friendship blacklist by suspending on the SDK call until
 * BlackListCallback resumes the coroutine. It then marks the store as blacklisted and tells the
 * optional handler. A CoreException thrown out of the suspension goes to the handler's onFailure
 * instead.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException

import kotlinx.coroutines.suspendCancellableCoroutine

internal class AddToBlackListAction(
    private val store: C2CSettingStoreImpl,
    private val handler: CompletionHandler?
) {
    suspend fun execute() {
        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                V2TIMManager.getFriendshipManager().addToBlackList(
                    listOf(store.userID),
                    BlackListCallback(continuation)
                )
            }
            // This is set only after the SDK call succeeds, so on a CoreException the flag keeps
            // its earlier value.
            store.blacklisted.value = true
            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
