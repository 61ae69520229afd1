/*
 * Being a () -> Any, it fits wherever a no-argument factory function is expected.
 */
package io.trtc.tuikit.atomicxcore.impl.call

/**
 * Each invocation returns a new CallParticipantStoreImpl, typed as Any.
 */
internal object CallParticipantStoreFactory : () -> Any {
    override fun invoke(): Any {
        return CallParticipantStoreImpl()
    }
}
