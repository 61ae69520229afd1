/*
 * Listens for likes messages from the gift manager. Each one sets the likes store's count flow,
 * converts the sender to a live user info and queues a LikesReceivedEvent for the same room into
 * the store's barrageStore.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper

internal class LikesMessageObserver(
    private val store: LikesStoreImpl
) : TUILiveGiftManager.Observer() {
    override fun onReceiveLikesMessage(roomID: String, count: Long, sender: TUIRoomDefine.UserInfo) {
        // The reported count replaces the flow value instead of being added, so it is treated as
        // the room's running total.
        store.likesCountFlow.value = count
        val senderInfo = UserInfoConverter.toLiveUserInfo(sender)
        BarrageLogHelper.log(0, store.logger,
            "Listener: onReceiveLikesMessage called", "message", "Listener: onReceiveLikesMessage called")
        // The event is queued to barrageStore with the sender converted to a live user info.
        store.barrageStore.addMessage(LikesReceivedEvent(roomID, count, senderInfo))
    }
}
