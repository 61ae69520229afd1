/*
 * A friend application as the contact store shows it, kept beside the SDK V2TIMFriendApplication
 * object.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import com.tencent.imsdk.v2.V2TIMFriendApplication

data class FriendApplicationInfo(
    val application: V2TIMFriendApplication,
    val id: String,
    val headIcon: String?,
    val title: String?,
    val applicationType: FriendApplicationType,
    val addWording: String?
)
