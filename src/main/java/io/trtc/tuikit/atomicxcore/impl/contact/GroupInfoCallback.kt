/*
 * Resumes a coroutine waiting on a group lookup with the group info of the first result. An SDK
 * error becomes a CoreException passed to CoroutineResults.fail.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GroupInfoCallback(
    private val continuation: CancellableContinuation<V2TIMGroupInfo?>
) : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    /**
     * An empty list, or a first result without group info, resumes with null.
     */
    override fun onSuccess(result: List<V2TIMGroupInfoResult>?) = continuation.resume(result?.firstOrNull()?.groupInfo)

    override fun onError(code: Int, desc: String?) = CoroutineResults.fail(CoreException(code, desc), continuation)
}
