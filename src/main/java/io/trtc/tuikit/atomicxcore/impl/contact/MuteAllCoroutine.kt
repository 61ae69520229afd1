/*
 * Mutes or unmutes the whole group, then mirrors the flag in the store.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class MuteAllCoroutine(
    private val store: GroupSettingStoreImpl,
    private val muted: Boolean,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        GroupSettingStoreImpl.muteAll(store, muted)
        // Written only after muteAll returns, so a failure leaves allMuted as it was.
        store.allMuted.value = muted
    }
}
