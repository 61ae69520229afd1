package io.trtc.tuikit.atomicxcore.impl.live

/**
 * Built by StateHolderFactory; holds nothing.
 */
internal class LiveStateHolder
