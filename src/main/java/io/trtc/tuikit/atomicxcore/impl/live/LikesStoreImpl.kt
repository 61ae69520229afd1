/*
 * Keeps the like count of one live and registers a likes-message observer with the engine's gift
 * manager while that live is joined. The count sits in likesCountFlow, which likesState exposes.
 * LiveModule drives the hooks. Adding the observer in beforeEnterRoom and removing it in leaveRoom
 * bounds the time in which likes messages reach this store. The barrageStore getter gives the
 * observer the live's barrage store as a LiveRoomLifecycle.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.live.LikesState
import io.trtc.tuikit.atomicxcore.api.live.LikesStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Likes of one live room; likes messages reach it from beforeEnterRoom to leaveRoom and are handed
 * on to the live's barrage.
 */
internal class LikesStoreImpl(private val liveID: String) : LikesStore(), LiveRoomLifecycle {
    internal val logger = LoggerFactory.createLogger("LikesStoreImpl", "file", "LikesStoreImpl")
    /**
     * Starts at 0; likesState wraps this same flow, so a value written here is what its collectors
     * see.
     */
    internal val likesCountFlow = MutableStateFlow(0L)
    override val likesState = LikesState(likesCountFlow)

    private val giftManager = TUIRoomEngine.sharedInstance()
        .getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager
    /**
     * One observer instance is kept so that the instance removed in leaveRoom is the one added in
     * beforeEnterRoom.
     */
    private val likesObserver = LikesMessageObserver(this)

    /**
     * The getter runs on every access, with no field caching it, and the cast throws if the store
     * BarrageStore.create returns is not a LiveRoomLifecycle.
     */
    internal val barrageStore: LiveRoomLifecycle
        get() = BarrageStore.create(liveID) as LiveRoomLifecycle

    /**
     * The liveID parameter shadows the constructor's liveID and is only logged here.
     */
    override fun beforeEnterRoom(liveID: String) {
        logger.log(0, "API: beforeEnterRoom called with liveID=$liveID")
        // Added before the room is entered, so likes messages that arrive while entering are
        // already observed.
        giftManager.addObserver(likesObserver)
    }

    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveID=${liveInfo.liveID}")
    }

    override fun leaveRoom(liveID: String) {
        logger.log(0, "API: leaveRoom called with liveID=$liveID")
        // After this no likes messages reach the store until a later beforeEnterRoom adds the
        // observer again.
        giftManager.removeObserver(likesObserver)
    }
}
