/*
 * Implements CallListStore as a single process-wide instance that forwards each operation to
 * TUICallEngine through a small callback class that writes results back into three flows.
 * callInfoFlow holds the current call. recordsFlow and cursorFlow hold pages of call history. All
 * three are exposed read-only through observerState. Constructing the instance registers a
 * CallEventObserver, so engine events update this store once sharedInstance is first read.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.CallParams
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.MediaType
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback
import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallListState
import io.trtc.tuikit.atomicxcore.api.call.CallListStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.LinkedHashSet

class CallListStoreImpl : CallListStore() {
    companion object {
        /**
         * SYNCHRONIZED lazy initialisation builds at most one instance, even under concurrent
         * first access, so init registers its observer only once.
         */
        internal val sharedInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CallListStoreImpl() }

        // Stops the duration ticker and clears the current call
        fun reset(store: CallListStoreImpl) {
            // Pending ticks are removed before the thread quits, so no CallDurationTask runs after
            // the reset. Both null checks make reset harmless when no call is active.
            if (store.timerHandler != null) {
                store.timerHandler?.removeCallbacksAndMessages(null)
                store.timerHandler = null
            }
            if (store.timerThread != null) {
                store.timerThread?.quitSafely()
                store.timerThread = null
            }

            store.callInfoFlow.update { current ->
                current.copy(
                    duration = 0
                )
            }
            store.callInfoFlow.value = CallInfo()
        }
    }

    private val context: Context
    /**
     * The arguments are positional and must follow CallInfo's constructor order: empty ids, a
     * fresh room, an empty invitee set, Unknown media type and result, and zero begin time and
     * duration.
     */
    internal val callInfoFlow = MutableStateFlow(
        CallInfo(
            "",
            TUICommonDefine.RoomId(),
            "",
            LinkedHashSet<String>(),
            "",
            MediaType.Unknown,
            TUICallDefine.CallRecords.Result.Unknown,
            0L,
            0L
        )
    )
    internal val recordsFlow = MutableStateFlow(LinkedHashSet<CallInfo>())
    internal val cursorFlow = MutableStateFlow("")
    /**
     * Callers see only read-only StateFlow views. Writes go through the internal mutable flows.
     */
    override var observerState: CallListState = CallListState(callInfoFlow.asStateFlow(), recordsFlow.asStateFlow(), cursorFlow.asStateFlow())

    /**
     * Written by CallEventObserver when a call begins and cleared by reset; null whenever no
     * ticker runs.
     */
    internal var timerThread: HandlerThread? = null
    internal var timerHandler: Handler? = null

    init {
        context = ContextProvider.getApplicationContext()
        // The observer is registered during construction, so events can arrive before any method
        // of this store is called.
        TUICallEngine.createInstance(context).addObserver(CallEventObserver(this))
    }

    override fun calls(userIdList: List<String>, mediaType: MediaType, params: CallParams, callback: Callback?) {
        CallLogger.info("calls, userIdList: $userIdList mediaType: $mediaType params: $params")
        // Duplicates are removed before the count checks, but HashSet does not keep the caller's
        // order. For example, ["a","b","a"] becomes two users.
        val userIds = userIdList.toHashSet().toMutableList()
        if (userIds.isEmpty()) {
            CallLogger.error("calls failed, userIdList is empty")
            callback?.onError(TUICallDefine.ERROR_PARAM_INVALID, "calls failed, userIdList is empty")
            return
        }
        // Nine or more distinct users fail with ERROR_PARAM_INVALID, and the engine is never
        // called.
        if (userIds.size >= 9) {
            CallLogger.error("calls failed, exceeding max user number: 9")
            callback?.onError(TUICallDefine.ERROR_PARAM_INVALID, "calls failed, exceeding max user number")
            return
        }
        // CallsCallback receives the deduplicated ids so that the stored invitee set matches
        // exactly who was called.
        TUICallEngine.createInstance(context).calls(userIds, mediaType, params, CallsCallback(this, callback, userIds, mediaType, params))
    }

    override fun enablePIP(enable: Boolean) {
        CallLogger.info("enablePIP, enable: $enable")
    }

    override fun invite(participantIds: List<String>, params: CallParams, callback: Callback?) {
        CallLogger.info("invite, participantIds: $participantIds params: $params")
        // No local checks are made here; the engine's result is passed through InviteCallback.
        TUICallEngine.createInstance(context).inviteUser(participantIds, params, InviteCallback(callback))
    }

    override fun join(callId: String, callback: Callback?) {
        CallLogger.info("join, callId: $callId")
        TUICallEngine.createInstance(context).join(callId, JoinCallback(this, callback, callId))
    }

    override fun queryRecentCalls(cursor: String, count: Int, callback: Callback?) {
        CallLogger.info("queryRecentCalls, cursor: $cursor count $count")
        // Results arrive in CallRecordsCallback, which takes the page of count records after the cursor.
        TUICallEngine.createInstance(context).queryRecentCalls(null, CallRecordsCallback(this, callback, cursor, count))
    }

    override fun deleteRecentCalls(callIdList: List<String>, callback: Callback?) {
        CallLogger.info("deleteRecentCalls, callIdList: $callIdList")
        TUICallEngine.createInstance(context).deleteRecordCalls(callIdList, DeleteRecordsCallback(this, callback))
    }

    override fun accept(callback: Callback?) {
        CallLogger.info("accept")
        // Only the engine request is made here. callInfoFlow changes later through the observer's
        // events.
        TUICallEngine.createInstance(context).accept(AcceptCallback(callback))
    }

    override fun hangup(callback: Callback?) {
        CallLogger.info("hangup")
        // This does not reset callInfoFlow itself; the state is cleared when the observer receives
        // onCallEnd or onCallNotConnected.
        TUICallEngine.createInstance(context).hangup(HangupCallback(callback))
    }

    override fun reject(callback: Callback?) {
        CallLogger.info("reject")
        TUICallEngine.createInstance(context).reject(RejectCallback(callback))
    }
}
