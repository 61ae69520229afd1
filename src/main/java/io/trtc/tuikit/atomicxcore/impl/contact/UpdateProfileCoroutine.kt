package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/**
 * Runs updateProfile as a group-setting step. The store is written in UpdateProfileCallback, and
 * GroupSettingCoroutine reports the outcome to the handler.
 */
internal class UpdateProfileCoroutine(
    private val store: GroupSettingStoreImpl,
    private val groupName: String?,
    private val notification: String?,
    private val faceUrl: String?,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() = GroupSettingStoreImpl.updateProfile(store, groupName, notification, faceUrl)
}
