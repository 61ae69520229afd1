/*
 * Turns call engine events into updates of the store's callInfoFlow and drives the per-second
 * duration ticker. An incoming call (onCallReceived) replaces the call state with a new CallInfo.
 * onCallBegin fills in the connected call's ids and begin time, then starts a HandlerThread that
 * runs CallDurationTask. onCallEnd and onCallNotConnected both go through CallListStoreImpl.reset,
 * which stops that thread and clears the call. timerThread and timerHandler live on the store and
 * are shared with reset and CallDurationTask, so they are created here and released only there.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.os.Handler
import android.os.HandlerThread
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallEndReason
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallObserverExtraInfo
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.call.TUICallObserver
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import kotlinx.coroutines.flow.update
import java.util.LinkedHashSet

internal class CallEventObserver(private val store: CallListStoreImpl) : TUICallObserver() {
    override fun onCallBegin(callId: String?, mediaType: MediaType?, info: CallObserverExtraInfo?) {
        CallLogger.info("onCallBegin, callId: $callId mediaType: $mediaType info: $info")
        // A null callId becomes an empty string and a null room becomes a fresh RoomId. A null
        // mediaType keeps the type already stored. beginTime is wall-clock milliseconds at the
        // moment the event arrives.
        store.callInfoFlow.update { current ->
            current.copy(
                callId = callId ?: "",
                roomId = info?.roomId ?: TUICommonDefine.RoomId(),
                chatGroupId = info?.chatGroupId ?: "",
                mediaType = mediaType ?: current.mediaType,
                beginTime = System.currentTimeMillis()
            )
        }

        // Start the per-second duration ticker on its own thread
        if (store.timerThread == null) {
            // The thread is created only when none exists. Because reset sets timerThread back to
            // null, the next call's onCallBegin builds a new thread.
            store.timerThread = HandlerThread("call-duration-timer")
            store.timerThread?.start()
            store.timerHandler = Handler(store.timerThread!!.looper)
        }

        // The first tick runs as soon as it is posted, and each tick then reschedules itself.
        store.timerHandler?.post(CallDurationTask(store))
    }

    override fun onCallEnd(
        callId: String?,
        mediaType: MediaType?,
        reason: CallEndReason?,
        userId: String?,
        totalTime: Long,
        info: TUICallDefine.CallObserverExtraInfo?
    ) {
        CallLogger.info("onCallEnd, callId: $callId mediaType: $mediaType reason: $reason userId: $userId totalTime: $totalTime info: $info")
        // The final duration is not kept: reset replaces the whole CallInfo with defaults.
        CallListStoreImpl.reset(store)
    }

    override fun onCallMediaTypeChanged(oldMediaType: MediaType, newMediaType: MediaType) {
        CallLogger.info("onCallMediaTypeChanged, oldMediaType: $oldMediaType newMediaType: $newMediaType")
        // When both media types are equal, the same object is returned, so StateFlow collectors
        // are not notified.
        store.callInfoFlow.update { current ->
            if (oldMediaType != newMediaType) {
                current.copy(
                    mediaType = newMediaType
                )
            } else {
                current
            }
        }
    }

    override fun onCallNotConnected(
        callId: String?,
        mediaType: MediaType?,
        reason: CallEndReason?,
        userId: String?,
        info: TUICallDefine.CallObserverExtraInfo?
    ) {
        CallLogger.info("onCallNotConnected, callId: $callId mediaType: $mediaType reason: $reason userId: $userId info: $info")
        CallListStoreImpl.reset(store)
    }

    override fun onCallReceived(
        callId: String?,
        callerId: String?,
        calleeIdList: MutableList<String?>?,
        mediaType: MediaType?,
        info: CallObserverExtraInfo?
    ) {
        CallLogger.info("onCallReceived, callId: $callId callerId: $callerId calleeIdList: $calleeIdList mediaType: $mediaType info: $info")
        // An incoming call with an unknown media type or no callees is only logged, and the state
        // is left as it was.
        if (mediaType == MediaType.Unknown || calleeIdList.isNullOrEmpty()) {
            CallLogger.error("mediaType is unknown or calleeIdList is empty")
            return
        }

        // The count includes null entries before they are filtered. For example, 9 entries are
        // ignored and 8 entries are accepted.
        if (calleeIdList.size >= 9) {
            CallLogger.error("The user is limited to 9. For larger conference calls, try using TUIRoomKit")
            return
        }

        // Any field whose value is missing or empty keeps the default of a new CallInfo rather
        // than the previous call's value.
        val newCallInfo = CallInfo()
        if (!callId.isNullOrEmpty()) {
            newCallInfo.callId = callId
        }
        if (!callerId.isNullOrEmpty()) {
            newCallInfo.inviterId = callerId
        }
        if (mediaType != null) {
            newCallInfo.mediaType = mediaType
        }
        if (info?.roomId != null) {
            newCallInfo.roomId = info.roomId
        }
        // Null ids are dropped, and duplicate ids collapse into one while their first order is
        // kept.
        newCallInfo.inviteeIds = calleeIdList.filterNotNull().toCollection(LinkedHashSet())
        newCallInfo.chatGroupId = info?.chatGroupId ?: ""
        store.callInfoFlow.value = newCallInfo
    }

    override fun onKickedOffline() {
        CallLogger.info("onKickedOffline")
        // The hangup result goes to no callback, so a failure here is only logged by the store.
        store.hangup(null)
    }

    override fun onUserSigExpired() {
        CallLogger.info("onUserSigExpired")
        store.hangup(null)
    }
}
