/*
 * Creates lives and moves the process between them on the shared room engine and its live-list
 * extension. createLive creates a room, then writes the live info. joinLive leaves any current
 * live, then enters the new one. Entering follows a fixed order: build the live's stores, set
 * currentLiveID, run every beforeEnterRoom, enter the room, fetch the live info, then run every
 * afterEnterRoom and report success. A failure after the stores are built runs their leaveRoom
 * hooks. leaveLive and a successful switch run the same hooks through left. LiveModule.hooksOf
 * finds the stores whose hooks run.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LikesStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter

/**
 * Creates lives on the room engine and drives the hooks of the joined live's stores: before hooks,
 * enter the room as a live, read the live's info, after hooks; leave hooks once the room is left.
 */
internal class LiveListStoreImpl(private val module: LiveModule) : LiveListStore() {

    private val roomEngine = TUIRoomEngine.sharedInstance()
    private val liveListManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager

    override fun createLive(liveInfo: LiveInfo, completion: CompletionHandler?) {
        module.logger.log(0, "API: createLive called with liveInfo=$liveInfo")
        val engineLiveInfo = LiveInfoMapper.toEngineLiveInfo(liveInfo)
        // The room type is set to LIVE whatever the mapper produced.
        engineLiveInfo.roomInfo.roomType = TUIRoomDefine.RoomType.LIVE
        // The live info is written only once the room exists, and the caller's completion then
        // follows setLiveInfo's result through CompletionAdapter.
        roomEngine.createRoom(engineLiveInfo.roomInfo, object : TUIRoomDefine.ActionCallback {
            override fun onSuccess() {
                liveListManager.setLiveInfo(engineLiveInfo, CompletionAdapter(completion))
            }

            override fun onError(error: TUICommonDefine.Error, message: String) {
                module.logger.log(2, "Response: createLive onFailure with code=${error.value}, message=$message")
                // A failed createRoom reaches the caller directly, and setLiveInfo is never tried.
                completion?.onFailure(error.value, message)
            }
        })
    }

    /** A live joined before is left first: its room exited and its leave hooks run. */
    override fun joinLive(liveID: String, completion: CompletionHandler?) {
        module.logger.log(0, "API: joinLive called with liveID=$liveID")
        // With no live current, the new one is entered at once, without an exitRoom call.
        val joined = module.currentLiveID ?: return enterLive(liveID, completion)
        roomEngine.exitRoom(true, object : TUIRoomDefine.ActionCallback {
            override fun onSuccess() {
                // The old live's leave hooks run, and currentLiveID is cleared, before the new
                // live's stores are built.
                left(joined)
                enterLive(liveID, completion)
            }

            override fun onError(error: TUICommonDefine.Error, message: String) {
                // If the exit fails, the old live stays current, its hooks do not run, and the new
                // live is not entered.
                completion?.onFailure(error.value, message)
            }
        })
    }

    /** Builds every store of the live, so that each one's before hook runs before the room is entered. */
    private fun enterLive(liveID: String, completion: CompletionHandler?) {
        LiveSeatStore.create(liveID)
        CoGuestStore.create(liveID)
        CoHostStore.create(liveID)
        BattleStore.create(liveID)
        LiveAudienceStore.create(liveID)
        LiveSummaryStore.create(liveID)
        LikesStore.create(liveID)
        BarrageStore.create(liveID)
        // Set before the engine confirms entry, so during entry currentLiveID names the live being
        // joined.
        module.currentLiveID = liveID
        // hooksOf returns only stores already built, which is why every create call above comes
        // first; stores built later would miss this hook.
        module.hooksOf(liveID).forEach { it.beforeEnterRoom(liveID) }
        roomEngine.enterRoom(liveID, TUIRoomDefine.RoomType.LIVE, TUIRoomDefine.EnterRoomOptions(),
            object : TUIRoomDefine.GetRoomInfoCallback {
                override fun onSuccess(roomInfo: TUIRoomDefine.RoomInfo) {
                    // Entering the room is not enough: success waits for the live info, and a
                    // failure here also ends the join through failJoin.
                    liveListManager.getLiveInfo(liveID, object : TUILiveListManager.GetLiveInfoCallback {
                        override fun onSuccess(engineLiveInfo: TUILiveListManager.LiveInfo) {
                            val liveInfo = LiveInfoMapper.toLiveInfo(engineLiveInfo)
                            // Every store gets the same mapped LiveInfo before the caller hears of
                            // success.
                            module.hooksOf(liveID).forEach { it.afterEnterRoom(liveInfo) }
                            completion?.onSuccess()
                        }

                        override fun onError(error: TUICommonDefine.Error, message: String) {
                            failJoin(liveID, error, message, completion)
                        }
                    })
                }

                override fun onError(error: TUICommonDefine.Error, message: String) {
                    failJoin(liveID, error, message, completion)
                }
            })
    }

    /** A live that could not be joined is left again, so its stores stop listening. */
    private fun failJoin(liveID: String, error: TUICommonDefine.Error, message: String, completion: CompletionHandler?) {
        module.logger.log(2, "Response: joinLive onFailure with code=${error.value}, message=$message")
        // left clears currentLiveID and runs each store's leaveRoom, undoing the beforeEnterRoom
        // hooks that already ran.
        left(liveID)
        completion?.onFailure(error.value, message)
    }

    override fun leaveLive(completion: CompletionHandler?) {
        // Read before exitRoom is called, so the callback works on the live that was current at
        // the call; with none, no hooks run.
        val liveID = module.currentLiveID
        module.logger.log(0, "API: leaveLive called with liveID=$liveID")
        roomEngine.exitRoom(true, CompletionAdapter(completion) { liveID?.let { left(it) } })
    }

    /** The live is left: its stores' leave hooks run. */
    private fun left(liveID: String) {
        // Cleared before the hooks run, so a hook that reads currentLiveID already sees null.
        module.currentLiveID = null
        module.hooksOf(liveID).forEach { it.leaveRoom(liveID) }
    }
}
