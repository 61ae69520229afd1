/*
 * Completion for joining a group. apply changes no store state.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class JoinGroupCallback(handler: CompletionHandler?) : ContactCallback(handler) {
    override fun apply() {
    }
}
