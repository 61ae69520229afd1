package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendshipListener

/**
 * The group settings register it for friendship events; none of them changes a group setting.
 */
internal class FriendListenerImpl(private val store: GroupSettingStoreImpl) : V2TIMFriendshipListener()
