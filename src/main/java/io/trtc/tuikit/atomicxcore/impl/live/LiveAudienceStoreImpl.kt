/*
 * Manages a live room's audience through the shared room engine. The audience list and count are
 * held in MutableStateFlows and exposed through liveAudienceState. Admin actions forward straight
 * to the engine, with the caller's completion wrapped in CompletionAdapter. Fetching the list goes
 * through FetchAudienceCallback. The expected order is: beforeEnterRoom attaches the user
 * observer, afterEnterRoom fetches the list, and leaveRoom clears the state, prunes listeners and
 * detaches the observer.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceState
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.CompletionAdapter
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRemovalFilter
import kotlinx.coroutines.flow.MutableStateFlow

class LiveAudienceStoreImpl(val liveID: String) : LiveAudienceStore(), LiveRoomLifecycle {
    private val roomEngine = TUIRoomEngine.sharedInstance()

    // MARK: - State (Internal)
    internal val audienceList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    /**
     * The count is kept apart from the list's size. It starts at 0 and is set back to 0 in
     * leaveRoom.
     */
    internal val audienceCount = MutableStateFlow(0)

    // MARK: - Dependencies
    internal val logger = LoggerFactory.createLogger("LiveAudienceStoreImpl", "file", "LiveAudienceStoreImpl")

    // MARK: - Listener Management
    internal val listenerRegistry = ListenerRegistry<LiveAudienceListener>()

    // MARK: - Observers
    private val audienceObserver = RoomUserObserver(this)

    // MARK: - Public Properties
    override val liveAudienceState: LiveAudienceState = LiveAudienceState(
        audienceList = audienceList,
        audienceCount = audienceCount
    )

    // MARK: - API Methods

    override fun fetchAudienceList(completion: CompletionHandler?) {
        logger.info("API: fetchAudienceList called")
        // The result is handled by FetchAudienceCallback with this store and the completion. The
        // completion may be null, as it is when afterEnterRoom triggers the fetch.
        roomEngine.getUserList(0L, FetchAudienceCallback(this, completion))
    }

    override fun kickUserOutOfRoom(userID: String?, completion: CompletionHandler?) {
        logger.info("API: kickUserOutOfRoom called with userID=$userID, completion=$completion")
        // The nullable userID and completion are passed through without checks; CompletionAdapter
        // turns the engine result into the caller's completion.
        roomEngine.kickRemoteUserOutOfRoom(userID, CompletionAdapter(completion))
    }

    override fun setAdministrator(userID: String?, completion: CompletionHandler?) {
        logger.info("API: setAdministrator called with userID=$userID, completion=$completion")
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.MANAGER, CompletionAdapter(completion))
    }

    override fun revokeAdministrator(userID: String?, completion: CompletionHandler?) {
        logger.info("API: revokeAdministrator called with userID=$userID, completion=$completion")
        // Revoking always sets the role to GENERAL_USER, rather than restoring whatever role the
        // user held before setAdministrator.
        roomEngine.changeUserRole(userID, TUIRoomDefine.Role.GENERAL_USER, CompletionAdapter(completion))
    }

    override fun disableSendMessage(userID: String?, isDisable: Boolean, completion: CompletionHandler?) {
        logger.info("API: disableSendMessage called with userID=$userID, isDisable=$isDisable, completion=$completion")
        // isDisable is forwarded as is: true blocks the user's messages and false lifts the block.
        roomEngine.disableSendingMessageByAdmin(userID, isDisable, CompletionAdapter(completion))
    }

    override fun addLiveAudienceListener(listener: LiveAudienceListener) {
        logger.info("API: addLiveAudienceListener called with listener=$listener")
        listenerRegistry.add(listener)
    }

    override fun removeLiveAudienceListener(listener: LiveAudienceListener) {
        logger.info("API: removeLiveAudienceListener called with listener=$listener")
        listenerRegistry.remove(listener)
    }

    // MARK: - Lifecycle Hooks

    override fun beforeEnterRoom(liveID: String) {
        logger.info("API: beforeEnterRoom called with liveID=$liveID")
        roomEngine.addObserver(audienceObserver)
    }

    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.info("API: afterEnterRoom called with liveInfo=$liveInfo")
        // The list is refreshed once the room is entered. The completion is null, so the result
        // goes to no caller and is handled only inside FetchAudienceCallback.
        fetchAudienceList(null)
    }

    override fun leaveRoom(liveID: String) {
        logger.info("API: leaveRoom called with liveID=$liveID")
        // The state is cleared first, so a later room does not briefly show the previous audience
        // through liveAudienceState.
        audienceList.value = emptyList()
        audienceCount.value = 0
        // The same ListenerRemovalFilter prune as in BattleStoreImpl runs before the engine
        // observer is removed.
        listenerRegistry.listeners.removeAll(ListenerRemovalFilter)
        roomEngine.removeObserver(audienceObserver)
    }
}
