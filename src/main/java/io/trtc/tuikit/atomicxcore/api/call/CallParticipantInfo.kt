/*
 * Describes one call participant's profile, role, status and microphone and camera state, with
 * empty, None or false defaults so it can be built without arguments.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine

data class CallParticipantInfo(
    var id: String = "",
    var name: String = "",
    var avatarUrl: String = "",
    var remark: String = "",
    var role: TUICallDefine.Role = TUICallDefine.Role.None,
    var status: TUICallDefine.Status = TUICallDefine.Status.None,
    var isMicrophoneOpened: Boolean = false,
    var isCameraOpened: Boolean = false
)
