/*
 * Holds the barrage state for one live room and sends messages through the engine from
 * TUIRoomEngine.sharedInstance(). Incoming messages arrive from BarrageRoomObserver, which is
 * added in beforeEnterRoom and removed in leaveRoom, so events are collected only between those
 * calls; local tips join the same list. Messages live in a state flow holding an ArrayDeque capped
 * at 1000 entries, beside a flow for whether sending is allowed. Send calls wrap the optional
 * handler in a callback that logs and forwards the result.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageState
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.Logger
import io.trtc.tuikit.atomicxcore.impl.live.LiveRoomLifecycle

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BarrageStoreImpl(val liveId: String) : BarrageStore(), LiveRoomLifecycle {

    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    val logger: Logger = LoggerFactory.createLogger("BarrageStoreImpl", "file", "BarrageStoreImpl")
    private val maxMessageCount = 1000

    private val roomObserver = BarrageRoomObserver(this)

    /**
     * Capacity hint only; appendMessage enforces the 1000-entry cap.
     */
    private val messageFlow = MutableStateFlow<ArrayDeque<Barrage>>(ArrayDeque(maxMessageCount))
    /**
     * Public so BarrageRoomObserver can write it; starts true.
     */
    val allowSendFlow = MutableStateFlow(true)

    override val barrageState = BarrageState(
        allBarrageList = messageFlow,
        isAllowSendMessage = allowSendFlow
    )

    // Keeps at most maxMessageCount messages, dropping the oldest first.
    fun appendMessage(barrage: Barrage) {
        // Builds a fresh deque each time. StateFlow only emits when the new value differs from the
        // old one, and update may rerun the lambda on contention, so mutating currentQueue in
        // place would hide changes from collectors.
        messageFlow.update { currentQueue ->
            val newQueue = ArrayDeque(currentQueue)
            // At 1000 entries the oldest is removed first, so adding a message leaves the size at
            // 1000.
            if (newQueue.size >= maxMessageCount) {
                newQueue.removeFirst()
            }
            newQueue.add(barrage)
            newQueue
        }
    }

    override fun appendLocalTip(message: Barrage) {
        appendMessage(message)
    }

    override fun beforeEnterRoom(liveID: String) {
        logger.log(0, "API: beforeEnterRoom called with liveID=$liveID, maxMessageCount=$maxMessageCount")
        roomEngine.addObserver(roomObserver)
    }

    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveID=${liveInfo.liveID}, allowSendMessage=${allowSendFlow.value}")
    }

    override fun leaveRoom(liveID: String) {
        logger.log(0, "API: leaveRoom called with liveID=$liveID, messageCount=${messageFlow.value.size}")
        // The message list is kept after leaving; only the observer is detached.
        roomEngine.removeObserver(roomObserver)
    }

    override fun sendCustomMessage(
        businessId: String?,
        data: String?,
        handler: CompletionHandler?
    ) {
        logger.log(0, "API: sendCustomMessage called with businessID=$businessId, data=$data")
        val roomCustomMessage = TUIRoomDefine.RoomCustomMessage().apply {
            this.businessId = businessId
            this.data = data
        }
        // Sent messages are not appended here; the list grows only through the observer and
        // appendLocalTip.
        roomEngine.sendCustomMessage(roomCustomMessage, BarrageCustomMessageCallback(this, handler))
    }

    override fun sendTextMessage(
        textContent: String?,
        extensionInfo: MutableMap<String, String>?,
        handler: CompletionHandler?
    ) {
        logger.log(0, "API: sendTextMessage called with text=$textContent, extensionInfo=$extensionInfo")
        val roomTextMessage = TUIRoomDefine.RoomTextMessage().apply {
            this.textContent = textContent
            this.extensionInfo = extensionInfo
        }
        roomEngine.sendTextMessage(roomTextMessage, BarrageTextMessageCallback(this, handler))
    }

}
