/*
 * Keeps the local co-host connection state for one live room and forwards request, accept, reject,
 * cancel and exit calls to the engine's live connection manager. Five MutableStateFlows back the
 * public CoHostState. Each of those five calls first updates one flow, then passes a per-call
 * callback built with this store and the caller's completion. beforeEnterRoom attaches the
 * connection observer and leaveRoom detaches it, so events arrive only between the two.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostState
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageLogHelper
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.ListenerRemovalFilter
import io.trtc.tuikit.atomicxcore.impl.gift.ApiLogUtil

import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONObject

internal class CoHostStoreImpl(internal val liveId: String) : CoHostStore(), LiveRoomLifecycle {

    /**
     * Engine singleton; both the connection manager and the experimental layout call go through
     * it.
     */
    internal val roomEngine = TUIRoomEngine.sharedInstance()
    internal val connectionManager: TUILiveConnectionManager =
        roomEngine.getLiveConnectionManager()
    /**
     * Held in one field so the exact object added in beforeEnterRoom is the one passed to
     * removeObserver in leaveRoom.
     */
    internal val connectionObserver = CoHostConnectionListener(this)
    /**
     * Starts as DISCONNECTED and this class never writes it. The fields are internal, so code
     * given this store, such as the observer and callbacks, can.
     */
    internal val statusFlow = MutableStateFlow(CoHostStatus.DISCONNECTED)
    internal val connectedHostsFlow = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    internal val seatsFlow = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Holds the incoming request awaiting an answer. Accept and reject clear it to null before
     * calling the engine, not in their callbacks.
     */
    internal val pendingRequestFlow = MutableStateFlow<SeatUserInfo?>(null)
    internal val requestsFlow = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Wraps the same flow objects, so writes to the fields above show up directly through
     * coHostState.
     */
    internal val state = CoHostState(
        statusFlow,
        connectedHostsFlow,
        seatsFlow,
        pendingRequestFlow,
        requestsFlow
    )
    internal val logger = LoggerFactory.createLogger("CoHostStoreImpl", "file", "CoHostStoreImpl")
    internal val listeners = ListenerRegistry<CoHostListener>()

    override val coHostState: CoHostState
        get() {
            return state
        }


    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveInfo=$liveInfo")
    }


    /**
     * Must run before entering the room so that connection events for it reach connectionObserver.
     */
    override fun beforeEnterRoom(liveID: String) {
        ApiLogUtil.log(0, logger, "API: beforeEnterRoom called with liveID=", liveID, "message")
        connectionManager.addObserver(connectionObserver)
    }

    override fun rejectHostConnection(
        fromHostLiveID: String?,
        completion: CompletionHandler?
    ) {
        ApiLogUtil.log(0, logger, "API: rejectHostConnection called with fromHostLiveID=", fromHostLiveID, "message")
        pendingRequestFlow.value = null
        // fromHostLiveID is passed on as is, including null.
        connectionManager.rejectConnection(fromHostLiveID, RejectHostConnectionCallback(this, completion))
    }

    /**
     * Sends the template to the engine via callExperimentalAPI as the JSON string
     * {"api":"setCoHostLayoutTemplateId","params":{"templateId":<value>}}. The response is only
     * logged, and any exception is caught and logged, so requestHostConnection continues either
     * way.
     */
    fun setCoHostLayoutTemplateID(layoutTemplate: CoHostLayoutTemplate) {
        try {
            val innerParams = JSONObject().apply {
                put("templateId", layoutTemplate.value)
            }
            val fullParam = JSONObject().apply {
                put("api", "setCoHostLayoutTemplateId")
                put("params", innerParams)
            }
            roomEngine.callExperimentalAPI(fullParam.toString()) { result ->
                android.util.Log.e("CoHostStoreImpl", "setCoHostLayoutTemplateID:[onResponse:[result:$result]]")
            }
        } catch (e: Exception) {
            android.util.Log.e("CoHostStoreImpl", "${this.hashCode()} setCoHostLayoutTemplateID:[Exception]")
        }
    }

    override fun requestHostConnection(
        targetHostLiveID: String?,
        layoutTemplate: CoHostLayoutTemplate,
        timeout: Int,
        extraInfo: String?,
        completion: CompletionHandler?
    ) {
        logger.log(0, "API: requestHostConnection called with targetHostLiveID=$targetHostLiveID, layoutTemplate=$layoutTemplate, timeout=$timeout, extraInfo=$extraInfo, completion=$completion")
        // A null target becomes an empty liveID here and in the callback, while the engine still
        // receives a list holding the original value.
        val seatInfo = SeatUserInfo(
            liveID = targetHostLiveID ?: ""
        )
        // Appends a seat for the target before the engine answers, and cancelHostConnection
        // removes it by liveID. Requesting target A twice gives [A, A], and one cancel for A
        // removes both.
        seatsFlow.value = seatsFlow.value + seatInfo
        // The layout call is issued before requestConnection, but its outcome is not awaited.
        setCoHostLayoutTemplateID(layoutTemplate)
        connectionManager.requestConnection(
            listOf(targetHostLiveID), 
            timeout, 
            extraInfo, 
            RequestHostConnectionCallback(this, targetHostLiveID ?: "", completion)
        )
    }

    override fun leaveRoom(liveID: String) {
        ApiLogUtil.log(0, logger, "API: leaveRoom called with liveID=", liveID, "message")
        // Only listeners matching ListenerRemovalFilter are dropped. Others stay
        // registered across rooms.
        listeners.listeners.removeAll(ListenerRemovalFilter)
        // Pairs with the addObserver in beforeEnterRoom. The flows keep their last values, since
        // nothing here resets them.
        connectionManager.removeObserver(connectionObserver)
    }

    override fun exitHostConnection(completion: CompletionHandler?) {
        BarrageLogHelper.log(0, logger,
            "API: exitHostConnection called", "message", "API: exitHostConnection called")
        // Connected hosts are cleared locally before disconnect is sent, without waiting for the
        // engine's result.
        connectedHostsFlow.value = emptyList()
        connectionManager.disconnect(ExitHostConnectionCallback(this, completion))
    }

    override fun acceptHostConnection(
        fromHostLiveID: String?,
        completion: CompletionHandler?
    ) {
        ApiLogUtil.log(0, logger, "API: acceptHostConnection called with fromHostLiveID=", fromHostLiveID, "message")
        pendingRequestFlow.value = null
        connectionManager.acceptConnection(fromHostLiveID, AcceptHostConnectionCallback(this, completion))
    }

    override fun removeCoHostListener(listener: CoHostListener?) {
        logger.log(0, "API: removeCoHostListener called with listener=$listener")
        listeners.remove(listener)
    }

    override fun addCoHostListener(listener: CoHostListener?) {
        logger.log(0, "API: addCoHostListener called with listener=$listener")
        listeners.add(listener)
    }

    override fun cancelHostConnection(
        toHostLiveID: String?,
        completion: CompletionHandler?
    ) {
        ApiLogUtil.log(0, logger, "API: cancelHostConnection called with toHostLiveID=", toHostLiveID, "message")
        // Example: seats [A, B] with toHostLiveID B leave [A]. A null ID removes only seats whose
        // liveID is null, which entries added by requestHostConnection never have.
        seatsFlow.value = seatsFlow.value.filter { it.liveID != toHostLiveID }
        connectionManager.cancelConnectionRequest(listOf(toHostLiveID), CancelHostConnectionCallback(this, completion))
    }
}
