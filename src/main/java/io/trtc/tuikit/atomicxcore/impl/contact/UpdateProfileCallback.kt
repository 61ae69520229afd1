/*
 * Completes a group profile update. The store mirrors the new name, notification and avatar only
 * after the SDK confirms them.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Writes the profile fields that were sent (the non-null ones) to the store once the SDK accepts
 * them, then resumes.
 */
internal class UpdateProfileCallback(
    private val name: String?,
    private val store: GroupSettingStoreImpl,
    private val info: V2TIMGroupInfo,
    private val notification: String?,
    private val avatar: String?,
    private val continuation: CancellableContinuation<Unit>
) : V2TIMCallback {
    /**
     * A null argument means that field is left alone in the store.
     */
    override fun onSuccess() {
        if (name != null) store.groupName.value = name
        if (notification != null) store.groupNotification.value = notification
        if (avatar != null) store.faceUrl.value = avatar
        // Resumed after the writes, so code after the await sees the new values.
        continuation.resume(Unit)
    }

    /**
     * On failure no store field changes, and the caller's await receives the CoreException.
     */
    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
