/*
 * Turns room engine callbacks into changes to the shared RoomParticipantStoreImpl state and into
 * listener notifications. Each request callback reduces the request action to a case number
 * through RoomRequestSwitchMaps.requestActionMap. It then records or clears the matching entry in
 * the store's device request manager before notifying listeners, so listeners see the updated
 * store. User, role, media and quality callbacks write straight into the store's flows, and some
 * also emit events. Checks on whether a user is the local user call TUIRoomEngine.getSelfInfo() at
 * the time of each callback.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.impl.device.NetworkQualityMapper
import kotlinx.coroutines.flow.update

/**
 * The observer keeps no state of its own, and every change goes into the store passed to the
 * constructor.
 */
class RoomEventObserver(private val store: RoomParticipantStoreImpl) : TUIRoomObserver() {

    override fun onRequestReceived(request: TUIRoomDefine.Request) {
        // A null request action becomes -1, and so does any ordinal the map does not cover, so
        // such requests match no branch and are dropped without storing or notifying.
        when (RoomRequestSwitchMaps.requestActionMap.getOrElse(request.requestAction?.ordinal ?: -1) { -1 }) {
            // Cases 1 and 2 are applications from other users: addApplication files them under
            // request.userId and appends them to the pending applications flow.
            1 -> {
                store.deviceRequestStore.addApplication(DeviceType.CAMERA, request)
                store.listenerRegistry.notify(CameraRequestReceivedEvent(request))
            }
            2 -> {
                store.deviceRequestStore.addApplication(DeviceType.MICROPHONE, request)
                store.listenerRegistry.notify(MicrophoneRequestReceivedEvent(request))
            }
            3 -> {
                // Stored under the room owner's ID, the one that the listener is given and that
                // accept, decline and the matching clear in onRequestCancelled use.
                store.deviceRequestStore.storeReceivedInvitation(DeviceType.CAMERA, store.roomOwner.roomUser.userID, request)
                store.listenerRegistry.notify(CameraInvitationReceivedEvent(request, store))
            }
            4 -> {
                store.deviceRequestStore.storeReceivedInvitation(DeviceType.MICROPHONE, store.roomOwner.roomUser.userID, request)
                store.listenerRegistry.notify(MicrophoneInvitationReceivedEvent(request, store))
            }
        }
    }

    override fun onRequestCancelled(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) {
        when (RoomRequestSwitchMaps.requestActionMap.getOrElse(request.requestAction?.ordinal ?: -1) { -1 }) {
            1 -> {
                // Applications are cleared under request.userId, the same key that
                // onRequestReceived stored them under, so the entry and its pending-flow item both
                // go.
                store.deviceRequestStore.removeApplication(DeviceType.CAMERA, request.userId)
                store.listenerRegistry.notify(CameraRequestCancelledEvent(request))
            }
            2 -> {
                store.deviceRequestStore.removeApplication(DeviceType.MICROPHONE, request.userId)
                store.listenerRegistry.notify(MicrophoneRequestCancelledEvent(request))
            }
            // Only the received-invitation map is cleared here, and no pending flow changes
            // because storeReceivedInvitation never adds to one.
            3 -> {
                store.deviceRequestStore.removeReceivedInvitation(DeviceType.CAMERA, store.roomOwner.roomUser.userID)
                store.listenerRegistry.notify(CameraInvitationCancelledEvent(request, store))
            }
            4 -> {
                store.deviceRequestStore.removeReceivedInvitation(DeviceType.MICROPHONE, store.roomOwner.roomUser.userID)
                store.listenerRegistry.notify(MicrophoneInvitationCancelledEvent(request, store))
            }
        }
    }

    /**
     * Only cases 1 and 2 are handled, so a processed invitation changes nothing in the store and
     * sends no event; operateUser is passed on to the listeners.
     */
    override fun onRequestProcessed(request: TUIRoomDefine.Request, operateUser: TUIRoomDefine.UserInfo) {
        when (RoomRequestSwitchMaps.requestActionMap.getOrElse(request.requestAction?.ordinal ?: -1) { -1 }) {
            1 -> {
                store.deviceRequestStore.removeApplication(DeviceType.CAMERA, request.userId)
                store.listenerRegistry.notify(CameraRequestProcessedEvent(request, operateUser))
            }
            2 -> {
                store.deviceRequestStore.removeApplication(DeviceType.MICROPHONE, request.userId)
                store.listenerRegistry.notify(MicrophoneRequestProcessedEvent(request, operateUser))
            }
        }
    }

    /**
     * The room-wide disable callbacks change no store state here and ignore roomId; each one only
     * wraps the flag, plus the store, in an event.
     */
    override fun onAllUserCameraDisableChanged(roomId: String, isDisable: Boolean) {
        store.listenerRegistry.notify(CameraDisabledNotifier(isDisable, store))
    }

    override fun onAllUserMicrophoneDisableChanged(roomId: String, isDisable: Boolean) {
        store.listenerRegistry.notify(MicrophoneDisabledNotifier(isDisable, store))
    }

    override fun onSendMessageForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        store.listenerRegistry.notify(SendMessageAllDisabledEvent(isDisable, store))
    }

    /**
     * The per-user variant also carries userId so listeners know whose messaging changed.
     */
    override fun onSendMessageForUserDisableChanged(roomId: String, userId: String, isDisable: Boolean) {
        store.listenerRegistry.notify(SendMessageUserDisabledEvent(userId, isDisable, store))
    }

    override fun onScreenShareForAllUserDisableChanged(roomId: String, isDisable: Boolean) {
        store.listenerRegistry.notify(ScreenShareAllDisabledEvent(isDisable, store))
    }

    override fun onRemoteUserEnterRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        val participant = RoomModelConverter.toParticipant(userInfo)
        // The participant is converted once and merged into the list, with
        // ParticipantUserIdExtractor supplying each participant's user ID to the update call.
        store.participantListFlow.update(participant, ParticipantUserIdExtractor)
        // When the entering user is the local user, the self flow is also set to the same
        // converted participant.
        if (TUIRoomEngine.getSelfInfo().userId == participant.roomUser.userID) {
            store.selfParticipantFlow.value = participant
        }
        store.listenerRegistry.notify(RemoteUserEnteredEvent(userInfo))
    }

    override fun onRemoteUserLeaveRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        val participant = RoomModelConverter.toParticipant(userInfo)
        val userId = participant.roomUser.userID
        // The user is removed from both the participant list and the camera-on list.
        store.participantListFlow.update { list -> list.filter { it.roomUser.userID != userId } }
        store.cameraOnParticipantsFlow.update { list -> list.filter { it.roomUser.userID != userId } }
        // Screen share is cleared only if this user was the one sharing, so another user's share
        // stays in place.
        if (store.screenShareParticipantFlow.value?.roomUser?.userID == userId) {
            store.screenShareParticipantFlow.value = null
        }
        store.listenerRegistry.notify(RemoteUserLeftEvent(userInfo))
    }

    override fun onKickedOutOfRoom(roomId: String, reason: TUIRoomDefine.KickedOutOfRoomReason, message: String) {
        store.listenerRegistry.notify(KickedOutEvent(reason, message))
    }

    override fun onUserInfoChanged(userInfo: TUIRoomDefine.UserInfo, modifyFlag: MutableList<TUIRoomDefine.UserInfoModifyFlag>) {
        // Changes without the USER_ROLE flag are ignored here.
        if (modifyFlag.contains(TUIRoomDefine.UserInfoModifyFlag.USER_ROLE)) {
            val userId = userInfo.userId
            // The when covers all three engine roles, and MANAGER maps to ADMIN.
            val newRole = when (userInfo.userRole) {
                TUIRoomDefine.Role.ROOM_OWNER -> ParticipantRole.OWNER
                TUIRoomDefine.Role.MANAGER -> ParticipantRole.ADMIN
                TUIRoomDefine.Role.GENERAL_USER -> ParticipantRole.GENERAL_USER
            }
            store.participantListFlow.update { participants ->
                participants.map { p ->
                    if (p.roomUser.userID != userId) return@map p

                    // The event gets a new RoomUser built from the ID, name and avatar rather than
                    // p.roomUser itself.
                    val user = RoomUser().apply {
                        userID = p.roomUser.userID
                        userName = p.roomUser.userName
                        avatarURL = p.roomUser.avatarURL
                    }
                    // An ordinal missing from roleIndices gives -1 and sends no event, but the
                    // role is still updated below.
                    when (ParticipantRoleSwitchMap.roleIndices.getOrElse(newRole.ordinal) { -1 }) {
                        1 -> store.listenerRegistry.notify(OwnerChangedNotify(user))
                        2 -> store.listenerRegistry.notify(AdminSetNotify(user))
                        // Case 3 notifies only when the stored role p.role was ADMIN, so a
                        // participant that held any other role gets no event.
                        3 -> if (p.role == ParticipantRole.ADMIN) store.listenerRegistry.notify(AdminRevokedNotify(user))
                    }
                    // The copy keeps every other field and is produced whether or not an event was
                    // sent.
                    p.copy(role = newRole)
                }
            }
        }
    }

    override fun onUserVideoStateChanged(userId: String, streamType: TUIRoomDefine.VideoStreamType, hasVideo: Boolean, reason: TUIRoomDefine.ChangeReason) {
        when (streamType) {
            TUIRoomDefine.VideoStreamType.CAMERA_STREAM -> {
                RoomParticipantStoreImpl.applyDeviceStatus(store, userId, MediaKind.CAMERA, hasVideo)
                // The revocation event needs all three conditions: video off, the user is the
                // local user, and the reason is BY_ADMIN. A change with any other reason only
                // updates the status.
                if (!hasVideo && TUIRoomEngine.getSelfInfo().userId == userId && reason == TUIRoomDefine.ChangeReason.BY_ADMIN) {
                    store.listenerRegistry.notify(SelfVideoRevokedEvent(store))
                }
            }
            TUIRoomDefine.VideoStreamType.SCREEN_STREAM -> {
                // Screen stream changes update SCREEN_SHARE status and never send a revocation
                // event, while other stream types are ignored.
                RoomParticipantStoreImpl.applyDeviceStatus(store, userId, MediaKind.SCREEN_SHARE, hasVideo)
            }
            else -> {}
        }
    }

    override fun onUserAudioStateChanged(userId: String, hasAudio: Boolean, reason: TUIRoomDefine.ChangeReason) {
        RoomParticipantStoreImpl.applyDeviceStatus(store, userId, MediaKind.MICROPHONE, hasAudio)
        // The same three-part rule as for the camera decides when the self audio revocation event
        // fires.
        if (!hasAudio && TUIRoomEngine.getSelfInfo().userId == userId && reason == TUIRoomDefine.ChangeReason.BY_ADMIN) {
            store.listenerRegistry.notify(SelfAudioRevokedEvent(store))
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        // The volume map replaces the previous one whole. For example, receiving {a=40} after
        // {b=10} leaves only a, so users missing from a callback drop out.
        store.speakingUsersFlow.value = volumeMap.toMutableMap()
    }

    override fun onUserNetworkQualityChanged(networkMap: Map<String, TUICommonDefine.NetworkInfo>) {
        // The update block ignores the old value, so network qualities are also replaced
        // wholesale, with each NetworkInfo converted by NetworkQualityMapper.
        store.networkQualitiesFlow.update { networkMap.mapValues { NetworkQualityMapper.convert(it.value) }.toMutableMap() }
    }
}
