/*
 * Groups the observable streams for a call's participants: the local user's info, the ordered set
 * of all participants, and speaker volumes and network qualities keyed by a String.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import java.util.LinkedHashSet
import kotlinx.coroutines.flow.StateFlow

data class CallParticipantState(
    var selfInfo: StateFlow<CallParticipantInfo>,
    var allParticipants: StateFlow<LinkedHashSet<CallParticipantInfo>>,
    var speakerVolumes: StateFlow<MutableMap<String, Int>>,
    var networkQualities: StateFlow<MutableMap<String, TUICommonDefine.NetworkQuality>>,
)
