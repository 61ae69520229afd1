/*
 * Completes the kick coroutine with Unit. The SDK's per-member results are not examined.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult
import kotlinx.coroutines.CancellableContinuation

internal class KickMembersCallback(continuation: CancellableContinuation<Unit>) :
    UnitListCallback<V2TIMGroupMemberOperationResult>(continuation)
