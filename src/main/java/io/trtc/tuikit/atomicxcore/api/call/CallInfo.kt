/*
 * Describes one call as a mutable data class; every field defaults to an empty, Unknown or zero
 * value, so CallInfo() needs no arguments.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

data class CallInfo(
    var callId: String = "",
    var roomId: TUICommonDefine.RoomId = TUICommonDefine.RoomId(),
    var inviterId: String = "",
    var inviteeIds: LinkedHashSet<String> = LinkedHashSet(),
    var chatGroupId: String = "",
    var mediaType: TUICallDefine.MediaType = TUICallDefine.MediaType.Unknown,
    var result: TUICallDefine.CallRecords.Result = TUICallDefine.CallRecords.Result.Unknown,
    var beginTime: Long = 0,
    var duration: Long = 0
)
