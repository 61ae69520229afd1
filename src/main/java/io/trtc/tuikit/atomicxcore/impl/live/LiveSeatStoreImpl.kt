/*
 * Manages seat state for one live room: it exposes the seat list, canvas and speaking users as
 * state flows and turns seat and device requests into room engine calls. Lifecycle order matters:
 * beforeEnterRoom attaches the engine and layout observers, afterEnterRoom keeps the room's
 * LiveInfo and fetches the seat list, and leaveRoom drops listeners and detaches both observers.
 * The observers and callbacks get this store and write into its internal flows and stream sets,
 * and updateSeatList turns engine seats into public SeatInfo objects. Remote camera and microphone
 * control works through seat locks computed from the user's current seat entry.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatState
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.MoveSeatPolicy
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRemovalFilter
import io.trtc.tuikit.atomicxcore.impl.common.Logger
import io.trtc.tuikit.atomicxcore.impl.gift.ApiLogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class LiveSeatStoreImpl(val liveID: String) : LiveSeatStore(), LiveRoomLifecycle {

    /**
     * Engine singleton that receives all seat, lock, move and microphone requests made by this
     * store.
     */
    private val roomEngine = TUIRoomEngine.sharedInstance()
    /**
     * Current seats in mapped form; updateSeatList replaces it whole, and findSeatByUserId reads
     * it back through liveSeatState, so remote camera and microphone calls fail until a seat list
     * has been loaded.
     */
    internal val seatListFlow = MutableStateFlow<List<SeatInfo>>(emptyList())
    internal val canvasFlow = MutableStateFlow(LiveCanvas())
    /**
     * Null until afterEnterRoom; while null, isSeatLayoutTemplateValid returns false and
     * updateSeatList compares seat users against a null owner ID.
     */
    private var liveInfo: LiveInfo? = null
    /**
     * Speaking users keyed by user ID; this class never writes it and only exposes it through
     * liveSeatState.
     */
    internal val speakingUsersFlow = MutableStateFlow<Map<String, Int>>(emptyMap())
    internal val logger: Logger = LoggerFactory.createLogger("LiveSeatStoreImpl", "file", "LiveSeatStoreImpl")
    /**
     * add and remove go straight to this registry, and leaveRoom prunes it with
     * ListenerRemovalFilter.
     */
    internal val listenerManager = ListenerRegistry<LiveSeatListener>()
    /**
     * Both observers are built with a reference to this store and stay attached only from
     * beforeEnterRoom to leaveRoom.
     */
    private val roomEngineObserver = LiveSeatRoomObserver(this)
    private val layoutObserver = SeatLayoutObserver(this)
    private val layoutManager =
        roomEngine.getExtension(TUICommonDefine.ExtensionType.LIVE_LAYOUT_MANAGER) as TUILiveLayoutManager
    internal var selfSeatInfo = TUIRoomDefine.SeatInfo()
    /**
     * User IDs with an audio stream; updateSeatList reads membership here for each seat, so a user
     * added later keeps the old flag until the next updateSeatList.
     */
    internal val hasAudioStreamUserList = mutableSetOf<String>()
    internal val hasVideoStreamUserList = mutableSetOf<String>()
    /**
     * Public view built on the same flow objects, so writes to the internal flows reach callers
     * without copying.
     */
    override val liveSeatState: LiveSeatState =
        LiveSeatState(seatListFlow, canvasFlow, speakingUsersFlow)

    /**
     * Second lifecycle step: keeps liveInfo for the owner and template checks, then asks the
     * engine for the seat list; SeatListFetchCallback receives the result along with this store.
     */
    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=$liveInfo")
        this.liveInfo = liveInfo
        roomEngine.getSeatList(SeatListFetchCallback(this))
    }

    override fun addLiveSeatEventListener(listener: LiveSeatListener) {
        logger.log(0, "API: addLiveSeatEventListener called with listener=$listener")
        listenerManager.add(listener)
    }

    /**
     * First lifecycle step: attaches both observers so events arriving during room entry reach
     * this store; leaveRoom undoes both registrations.
     */
    override fun beforeEnterRoom(liveID: String) {
        ApiLogUtil.log(0, logger, "API: beforeEnterRoom called with liveID=", liveID, "message")
        roomEngine.addObserver(roomEngineObserver)
        layoutManager.addObserver(layoutObserver)
    }

    override fun closeRemoteCamera(userID: String?, handler: CompletionHandler?) {
        ApiLogUtil.log(0, logger, "API: closeRemoteCamera called with userID=", userID, "message")
        // The seat is looked up in the current seat list snapshot; a null, empty or unseated user
        // ID fails with FAILED and "user not find" without calling the engine.
        val seatInfo = SeatInfoUtils.findSeatByUserId(this, userID)
        if (seatInfo == null) {
            ApiLogUtil.log(2, logger, "Response: closeRemoteCamera failed, user not find:", userID, "message")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
            return
        }
        // Both lock flags go out in one request, so the audio lock follows the user's current
        // microphone availability: microphoneIsAvailable true gives lockAudio false, leaving the
        // microphone as it was.
        val params = TUIRoomDefine.SeatLockParams().apply {
            lockVideo = true
            lockAudio = !seatInfo.userInfo.microphoneIsAvailable
        }
        roomEngine.lockSeatByAdmin(seatInfo.index, params, CompletionAdapter(handler))
    }

    override fun closeRemoteMicrophone(userID: String?, handler: CompletionHandler?) {
        ApiLogUtil.log(0, logger, "API: closeRemoteMicrophone called with userID=", userID, "message")
        val seatInfo = SeatInfoUtils.findSeatByUserId(this, userID)
        if (seatInfo == null) {
            ApiLogUtil.log(2, logger, "closeRemoteMicrophone failed, user not find:", userID, "message")
            logger.log(0, "Response: closeRemoteMicrophone onFailure with code=${TUICommonDefine.Error.FAILED.value}, message=user not find")
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
            return
        }
        // Mirror of closeRemoteCamera: audio is locked and the video lock follows
        // cameraIsAvailable, e.g. cameraIsAvailable false gives lockVideo true.
        val params = TUIRoomDefine.SeatLockParams().apply {
            lockAudio = true
            lockVideo = !seatInfo.userInfo.cameraIsAvailable
        }
        roomEngine.lockSeatByAdmin(seatInfo.index, params, CompletionAdapter(handler))
    }

    override fun kickUserOutOfSeat(userID: String?, handler: CompletionHandler?) {
        ApiLogUtil.log(0, logger, "API: kickUserOutOfSeat called with userID=", userID, "message")
        // Unlike the camera and microphone methods, no local seat lookup is done; the user ID is
        // passed as is with seat index -1, and any failure comes back from the engine through the
        // handler.
        roomEngine.kickUserOffSeatByAdmin(-1, userID, CompletionAdapter(handler))
    }

    override fun leaveSeat(handler: CompletionHandler?) {
        BarrageLogHelper.log(0, logger, "API: leaveSeat called", "message", "API: leaveSeat called")
        roomEngine.leaveSeat(CompletionAdapter(handler))
    }

    override fun lockSeat(seatIndex: Int, handler: CompletionHandler?) {
        logger.log(0, "API: lockSeat called with seatIndex=$seatIndex")
        // Only lockSeat is set, so the other lock flags keep the SeatLockParams defaults;
        // unlockSeat sends the same request with lockSeat false.
        val params = TUIRoomDefine.SeatLockParams().apply {
            lockSeat = true
        }
        roomEngine.lockSeatByAdmin(seatIndex, params, CompletionAdapter(handler))
    }

    override fun moveUserToSeat(
        userID: String?,
        targetIndex: Int,
        policy: MoveSeatPolicy?,
        handler: CompletionHandler?
    ) {
        logger.log(
            0,
            "API: moveUserToSeat called with userID=$userID, targetIndex=$targetIndex, policy=$policy"
        )
        // Moving oneself uses moveToSeat, which takes no policy, so policy is ignored there; any
        // other user ID, null included, takes the admin path.
        if (userID == TUIRoomEngine.getSelfInfo().userId) {
            roomEngine.moveToSeat(targetIndex, CompletionAdapter(handler))
        } else {
            roomEngine.moveUserToSeatByAdmin(
                userID,
                targetIndex,
                when (policy ?: MoveSeatPolicy.ABORT_WHEN_OCCUPIED) {
                    MoveSeatPolicy.ABORT_WHEN_OCCUPIED -> TUIRoomDefine.MoveSeatPolicy.ABORT_WHEN_OCCUPIED
                    MoveSeatPolicy.FORCE_REPLACE -> TUIRoomDefine.MoveSeatPolicy.FORCE_REPLACE
                    MoveSeatPolicy.SWAP_POSITION -> TUIRoomDefine.MoveSeatPolicy.SWAP_POSITION
                },
                CompletionAdapter(handler)
            )
        }
    }

    /**
     * Takes no handler, unlike unmuteMicrophone, which reports the engine result through
     * CompletionAdapter.
     */
    override fun muteMicrophone() {
        BarrageLogHelper.log(0, logger, "API: muteMicrophone called", "message", "API: muteMicrophone called")
        roomEngine.muteLocalAudio()
    }

    override fun openRemoteCamera(
        userID: String?,
        policy: DeviceControlPolicy,
        handler: CompletionHandler?
    ) {
        logger.log(0, "API: openRemoteCamera called with userID=$userID, policy=$policy")
        // Only UNLOCK_ONLY is supported; any other policy fails at once with "policy not
        // supported" before any seat lookup.
        if (policy == DeviceControlPolicy.UNLOCK_ONLY) {
            val seatInfo = SeatInfoUtils.findSeatByUserId(this, userID)
            if (seatInfo == null) {
                ApiLogUtil.log(2, logger, "Response: openRemoteCamera failed, user not find:", userID, "message")
                handler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
                return
            }
            // Clears the video lock while keeping the audio lock in line with microphone
            // availability, the reverse of closeRemoteCamera.
            val params = TUIRoomDefine.SeatLockParams().apply {
                lockVideo = false
                lockAudio = !seatInfo.userInfo.microphoneIsAvailable
            }
            roomEngine.lockSeatByAdmin(seatInfo.index, params, CompletionAdapter(handler))
        } else {
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "policy not supported")
        }
    }

    override fun openRemoteMicrophone(
        userID: String?,
        policy: DeviceControlPolicy,
        handler: CompletionHandler?
    ) {
        logger.log(0, "API: openRemoteMicrophone called with userID=$userID, policy=$policy")
        // Same policy rule as openRemoteCamera: anything but UNLOCK_ONLY fails without a seat
        // lookup or engine call.
        if (policy == DeviceControlPolicy.UNLOCK_ONLY) {
            val seatInfo = SeatInfoUtils.findSeatByUserId(this, userID)
            if (seatInfo == null) {
                ApiLogUtil.log(2, logger, "Response: openRemoteMicrophone failed, user not find:", userID, "message")
                handler?.onFailure(TUICommonDefine.Error.FAILED.value, "user not find")
                return
            }
            // Clears the audio lock and keeps the video lock in line with cameraIsAvailable, the
            // reverse of closeRemoteMicrophone.
            val params = TUIRoomDefine.SeatLockParams().apply {
                lockAudio = false
                lockVideo = !seatInfo.userInfo.cameraIsAvailable
            }
            roomEngine.lockSeatByAdmin(seatInfo.index, params, CompletionAdapter(handler))
        } else {
            handler?.onFailure(TUICommonDefine.Error.FAILED.value, "policy not supported")
        }
    }

    override fun removeLiveSeatEventListener(listener: LiveSeatListener) {
        logger.log(0, "API: removeLiveSeatEventListener called with listener=$listener")
        listenerManager.remove(listener)
    }

    override fun takeSeat(seatIndex: Int, handler: CompletionHandler?) {
        logger.log(0, "API: takeSeat called with seatIndex=$seatIndex")
        // The result goes to TakeSeatRequestCallback, which gets this store as well as the
        // handler, instead of a plain CompletionAdapter; TAKE_SEAT_REQUEST_TIMEOUT is passed as
        // the request timeout.
        roomEngine.takeSeat(seatIndex, TAKE_SEAT_REQUEST_TIMEOUT, TakeSeatRequestCallback(this, handler))
    }

    override fun unlockSeat(seatIndex: Int, handler: CompletionHandler?) {
        logger.log(0, "API: unlockSeat called with seatIndex=$seatIndex")
        val params = TUIRoomDefine.SeatLockParams().apply {
            lockSeat = false
        }
        roomEngine.lockSeatByAdmin(seatIndex, params, CompletionAdapter(handler))
    }

    override fun unmuteMicrophone(handler: CompletionHandler?) {
        BarrageLogHelper.log(0, logger, "API: unmuteMicrophone called", "message", "API: unmuteMicrophone called")
        roomEngine.unmuteLocalAudio(CompletionAdapter(handler))
    }

    override fun leaveRoom(liveID: String) {
        ApiLogUtil.log(0, logger, "API: leaveRoom called with liveID=", liveID, "message")
        // Drops the listeners picked by ListenerRemovalFilter and detaches both observers; the
        // flows, liveInfo and stream sets keep their last values.
        listenerManager.listeners.removeAll(ListenerRemovalFilter)
        roomEngine.removeObserver(roomEngineObserver)
        layoutManager.removeObserver(layoutObserver)
    }

    companion object {
        private const val TAKE_SEAT_REQUEST_TIMEOUT = 60
        private const val TEMPLATE_MIN = 1
        private const val TEMPLATE_MAX = 199

        /**
         * True only when liveInfo is set, its liveID is non-empty and seatLayoutTemplateID lies in
         * 1..199 inclusive; for example 0 or 200 gives false, while 1 and 199 give true.
         */
        fun isSeatLayoutTemplateValid(store: LiveSeatStoreImpl): Boolean {
            val isRoomIdValid = !store.liveInfo?.liveID.isNullOrEmpty()
            val templateId = store.liveInfo?.seatLayoutTemplateID
            val isTemplateIdValid = templateId != null && templateId in TEMPLATE_MIN..TEMPLATE_MAX
            return isRoomIdValid && isTemplateIdValid
        }

        fun updateSeatList(store: LiveSeatStoreImpl, list: List<TUIRoomDefine.SeatInfo>) {
            // Replaces the whole list, ignoring its previous value, with one SeatInfo per engine
            // seat in the same order; an empty input gives an empty seat list.
            store.seatListFlow.update {
                list.map { origin ->
                    SeatInfo().apply {
                        index = origin.index
                        isLocked = origin.isLocked
                        // Passes the mapper whether the seat's user is in hasAudioStreamUserList
                        // and whether that user's ID equals the live owner's ID.
                        userInfo = CoHostUserMapper.map(
                            origin,
                            store.hasAudioStreamUserList.contains(origin.userId),
                            store.liveInfo?.liveOwner?.userID == origin.userId
                        )
                    }
                }
            }
        }
    }

}
