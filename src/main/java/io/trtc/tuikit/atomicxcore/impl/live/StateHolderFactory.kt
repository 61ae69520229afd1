package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Function object that builds a new LiveStateHolder on every call.
 */
internal object StateHolderFactory : () -> LiveStateHolder {
    override fun invoke(): LiveStateHolder = LiveStateHolder()
}
