/*
 * Base for group-setting steps that run as launched coroutines: a subclass makes its SDK call and
 * writes state in run, and invoke reports the outcome.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CoroutineScope

/**
 * A GroupSettingStoreImpl block for scope.launch: it writes the state only after its SDK call
 * succeeds; a CoreException goes to the handler instead.
 */
internal abstract class GroupSettingCoroutine(
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    abstract suspend fun run()

    /**
     * The scope is not used. onSuccess follows run, so it fires only if run returns. Exceptions
     * other than CoreException propagate.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            run()
            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
