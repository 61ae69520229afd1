/*
 * Turns call-engine callbacks into updates of the store's flows: the participant set, the local
 * user's info, per-user network quality and speaker volumes. Receive, invite and join callbacks
 * record users through upsertParticipant. Leave, busy, no-response and reject callbacks pass the
 * user to removeParticipant. End, not-connected, kicked-offline and expired-signature callbacks
 * call resetState. Every participant-set rewrite in this class rebuilds a LinkedHashSet, so the
 * existing insertion order is kept.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallObserver
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import kotlinx.coroutines.flow.update

/**
 * Call observer for TUICallEngine. Mirrors engine events into the participant, self, volume and
 * network state held by [store].
 */
internal class CallStoreObserver(
    private val store: CallParticipantStoreImpl
) : TUICallObserver() {

    override fun onCallBegin(callId: String?, mediaType: TUICallDefine.MediaType?, info: TUICallDefine.CallObserverExtraInfo?) {
        CallLogger.log(0, "onCallBegin, callId: $callId mediaType: $mediaType info: $info")
        // Only the local user's entry is marked accepted, and other participants keep their
        // status. The self id is read inside the lambda, which update may run again if another
        // writer changes the set at the same time.
        store.participantsFlow.update { participants ->
            participants.map {
                if (it.id == store.selfInfoFlow.value.id) it.copy(status = TUICallDefine.Status.Accept) else it
            }.toCollection(LinkedHashSet())
        }
        // The local user is also held in its own flow, so its status is changed there as well.
        store.selfInfoFlow.update { it.copy(status = TUICallDefine.Status.Accept) }
    }

    override fun onCallEnd(callId: String?, mediaType: TUICallDefine.MediaType?, reason: TUICallDefine.CallEndReason?, userId: String?, totalTime: Long, info: TUICallDefine.CallObserverExtraInfo?) {
        CallLogger.log(0, "onCallEnd, callId: $callId mediaType: $mediaType reason: $reason " +
            "userId: $userId totalTime: $totalTime info: $info")
        store.resetState()
    }

    override fun onCallNotConnected(callId: String?, mediaType: TUICallDefine.MediaType?, reason: TUICallDefine.CallEndReason?, userId: String?, info: TUICallDefine.CallObserverExtraInfo?) {
        CallLogger.log(0, "onCallNotConnected, callId: $callId mediaType: $mediaType reason: $reason " +
            "userId: $userId, info: $info")
        store.resetState()
    }

    override fun onCallReceived(callId: String?, callerId: String?, calleeIdList: List<String>?, mediaType: TUICallDefine.MediaType?, info: TUICallDefine.CallObserverExtraInfo?) {
        CallLogger.log(0, "onCallReceived, callId: $callId callerId: $callerId " +
            "calleeIdList: $calleeIdList mediaType: $mediaType info: $info")
        // An unknown media type or a null or empty callee list leaves all state untouched.
        if (mediaType == TUICallDefine.MediaType.Unknown || calleeIdList.isNullOrEmpty()) {
            CallLogger.log(2, "mediaType is unknown or calleeIdList is empty")
            return
        }
        // Lists of nine or more callees are also dropped before anything is recorded. For example,
        // 9 callees return here, while 8 go on.
        if (calleeIdList.size >= 9) {
            CallLogger.log(2, "The user is limited to 9. " +
                "For larger conference calls, try using TUIRoomKit")
            return
        }
        // A null or empty caller id is skipped, but the callees are still recorded as waiting.
        if (!callerId.isNullOrEmpty()) {
            store.upsertParticipant(callerId, TUICallDefine.Role.Caller, TUICallDefine.Status.Waiting)
        }
        calleeIdList.forEach {
            store.upsertParticipant(it, TUICallDefine.Role.Called, TUICallDefine.Status.Waiting)
        }
        // Receiving a call makes the local user a waiting callee, whatever its earlier role.
        store.selfInfoFlow.update { it.copy(role = TUICallDefine.Role.Called, status = TUICallDefine.Status.Waiting) }
    }

    override fun onUserAudioAvailable(userId: String, isAudioAvailable: Boolean) {
        CallLogger.log(0, "onUserAudioAvailable, userId: $userId, isAudioAvailable: " +
            "$isAudioAvailable")
        // Only the entry for userId whose microphone flag differs is copied, and all other entries
        // are kept as the same objects.
        store.participantsFlow.update { participants ->
            participants.map {
                if (it.id == userId && it.isMicrophoneOpened != isAudioAvailable) {
                    it.copy(isMicrophoneOpened = isAudioAvailable)
                } else {
                    it
                }
            }.toCollection(LinkedHashSet())
        }
        // The same flag is mirrored into the local user's flow, and only when it actually changes.
        if (userId == store.selfInfoFlow.value.id
            && store.selfInfoFlow.value.isMicrophoneOpened != isAudioAvailable) {
            store.selfInfoFlow.update { it.copy(isMicrophoneOpened = isAudioAvailable) }
        }
    }

    override fun onUserInviting(userId: String?) {
        CallLogger.log(0, "onUserInviting, userId: $userId")
        // A null or empty id is ignored before any state is touched.
        if (userId.isNullOrEmpty()) return
        if (store.participantsFlow.value.isEmpty()) {
            // First invitation of an outgoing call: the local user becomes the waiting caller.
            store.selfInfoFlow.update {
                it.copy(role = TUICallDefine.Role.Caller, status = TUICallDefine.Status.Waiting)
            }
            // The id is read after the update above, so it is whatever selfInfoFlow holds at that
            // moment.
            store.upsertParticipant(store.selfInfoFlow.value.id,
                TUICallDefine.Role.Caller, TUICallDefine.Status.Waiting)
        }
        // Every invited user, including ones invited later into a running call, is recorded as a
        // waiting callee.
        store.upsertParticipant(userId, TUICallDefine.Role.Called, TUICallDefine.Status.Waiting)
    }

    override fun onUserJoin(userId: String?) {
        CallLogger.log(0, "onUserJoin, userId: $userId")
        if (userId.isNullOrEmpty()) return
        // A joining user is recorded as an accepted callee.
        store.upsertParticipant(userId, TUICallDefine.Role.Called, TUICallDefine.Status.Accept)
    }

    override fun onUserLeave(userId: String?) {
        CallLogger.log(0, "onUserLeave, userId: $userId")
        // The id goes to removeParticipant as received and may be null; the busy, no-response and
        // reject callbacks follow the same path.
        store.removeParticipant(userId)
    }

    override fun onUserLineBusy(userId: String?) {
        CallLogger.log(0, "onUserLineBusy, userId: $userId")
        store.removeParticipant(userId)
    }

    override fun onUserNetworkQualityChanged(networkQualityList: List<TUICommonDefine.NetworkQualityInfo>?) {
        // Null or empty lists are ignored. Entries are merged into a fresh copy of the current
        // map, so users missing from this list keep their last quality, and a later entry for the
        // same user overwrites an earlier one.
        if (networkQualityList.isNullOrEmpty()) return
        store.networkQualitiesFlow.update { current ->
            current.toMutableMap().also { map ->
                networkQualityList.forEach { map[it.userId] = it.quality }
            }
        }
    }

    override fun onUserNoResponse(userId: String?) {
        CallLogger.log(0, "onUserNoResponse, userId: $userId")
        store.removeParticipant(userId)
    }

    override fun onUserReject(userId: String?) {
        CallLogger.log(0, "onUserReject, userId: $userId")
        store.removeParticipant(userId)
    }

    override fun onUserVideoAvailable(userId: String, isVideoAvailable: Boolean) {
        CallLogger.log(0, "onUserVideoAvailable, userId: $userId, " +
            "isVideoAvailable: $isVideoAvailable")
        store.participantsFlow.update { participants ->
            participants.map {
                if (it.id == userId && it.isCameraOpened != isVideoAvailable) {
                    it.copy(isCameraOpened = isVideoAvailable)
                } else {
                    it
                }
            }.toCollection(LinkedHashSet())
        }
        if (userId == store.selfInfoFlow.value.id
            && store.selfInfoFlow.value.isCameraOpened != isVideoAvailable) {
            store.selfInfoFlow.update { it.copy(isCameraOpened = isVideoAvailable) }
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: MutableMap<String, Int>?) {
        // Unlike network quality, the whole volume map is replaced on each call. A null map keeps
        // the previous value.
        volumeMap?.let { store.speakerVolumesFlow.value = it }
    }

    override fun onKickedOffline() {
        CallLogger.log(0, "onKickedOffline")
        // Being kicked offline clears call state in the same way that a call end does, as does the
        // expired-signature callback below.
        store.resetState()
    }

    override fun onUserSigExpired() {
        CallLogger.log(0, "onUserSigExpired")
        store.resetState()
    }
}
