/*
 * Groups StateFlow values for the active call, recent calls and paging cursor.
 */
package io.trtc.tuikit.atomicxcore.api.call

import kotlinx.coroutines.flow.StateFlow

data class CallListState(
    var activeCall: StateFlow<CallInfo>,
    var recentCalls: StateFlow<LinkedHashSet<CallInfo>>,
    var cursor: StateFlow<String>
)
