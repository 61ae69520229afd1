/*
 * A group application beside its SDK object; groupID, fromUser and requestMsg may each be null.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import com.tencent.imsdk.v2.V2TIMGroupApplication

data class GroupApplicationInfo(
    val application: V2TIMGroupApplication,
    val groupID: String?,
    val fromUser: String?,
    val requestMsg: String?
)
