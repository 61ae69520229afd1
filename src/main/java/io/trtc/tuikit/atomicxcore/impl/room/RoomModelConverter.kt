/*
 * Converts between the engine's room and conference types and the API's room models, in both
 * directions. The object holds no state, so its functions can be called in any order. Most
 * functions turn engine data into API models: toParticipant uses toRoomUser, toScheduledRoomInfo
 * extends toRoomInfo with schedule times, and toRoomInvitation combines toRoomInfo and toRoomUser.
 * toMediaDevice and toConferenceInfo go the other way, turning API values into engine objects.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitation
import io.trtc.tuikit.atomicxcore.api.room.RoomInvitationStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant
import io.trtc.tuikit.atomicxcore.api.room.RoomStatus
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.api.room.ScheduleRoomOptions

internal object RoomModelConverter {


    /**
     * Builds the identity through toRoomUser and turns each stream flag into ON or OFF, so
     * hasVideoStream = true gives cameraStatus ON. nameCard and roomCustomInfo must be non-null,
     * or the !! throws NullPointerException.
     */
    fun toParticipant(userInfo: TUIRoomDefine.UserInfo): RoomParticipant {
        return RoomParticipant(
            roomUser = toRoomUser(userInfo),
            nameCard = userInfo.nameCard!!,
            role = when (userInfo.userRole) {
                // The engine's MANAGER role becomes ADMIN. The three branches cover every role
                // with no else.
                TUIRoomDefine.Role.ROOM_OWNER -> ParticipantRole.OWNER
                TUIRoomDefine.Role.MANAGER -> ParticipantRole.ADMIN
                TUIRoomDefine.Role.GENERAL_USER -> ParticipantRole.GENERAL_USER
            },
            metaData = userInfo.roomCustomInfo!!,
            microphoneStatus = if (userInfo.hasAudioStream) DeviceStatus.ON else DeviceStatus.OFF,
            cameraStatus = if (userInfo.hasVideoStream) DeviceStatus.ON else DeviceStatus.OFF,
            screenShareStatus = if (userInfo.hasScreenStream) DeviceStatus.ON else DeviceStatus.OFF,
            isMessageDisabled = userInfo.isMessageDisabled
        )
    }

    /**
     * Copies only the identity fields. Unlike toDeviceRequestInfo, it asserts none of them
     * non-null, so nulls pass through to RoomUser as they are.
     */
    fun toRequestUser(request: TUIRoomDefine.Request): RoomUser {
        return RoomUser(
            userID = request.userId,
            userName = request.userName,
            avatarURL = request.avatarUrl,
        )
    }

    fun toRoomUser(userInfo: TUIRoomDefine.UserInfo): RoomUser {
        return RoomUser(
            userID = userInfo.userId,
            userName = userInfo.userName,
            avatarURL = userInfo.avatarUrl
        )
    }

    /**
     * Camera actions, both remote and local, give CAMERA, and the screen-share apply action gives
     * SCREEN_SHARE. Every other action, including any that is not about a device, falls to
     * MICROPHONE.
     */
    fun toDeviceRequestInfo(request: TUIRoomDefine.Request): DeviceRequestInfo {
        val deviceType = when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA,
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> DeviceType.CAMERA

            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE -> DeviceType.SCREEN_SHARE
            else -> DeviceType.MICROPHONE
        }

        // Every string taken from the request must be non-null. A missing content or avatarUrl
        // throws NullPointerException before any DeviceRequestInfo exists.
        return DeviceRequestInfo(
            timestamp = request.timestamp,
            userId = request.userId!!,
            userName = request.userName!!,
            nameCard = request.nameCard!!,
            userAvatarURL = request.avatarUrl!!,
            content = request.content!!,
            deviceType = deviceType
        )
    }

    // The request is reported under the room owner's identity.
    fun toOwnerDeviceRequestInfo(request: TUIRoomDefine.Request, roomOwner: RoomOwner): DeviceRequestInfo {
        // Gives the same result as the mapping in toDeviceRequestInfo. The explicit microphone
        // branches and the else branch both lead to MICROPHONE.
        val deviceType = when (request.requestAction) {
            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA,
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA -> DeviceType.CAMERA

            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE -> DeviceType.SCREEN_SHARE
            TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE,
            TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE -> DeviceType.MICROPHONE
            else -> DeviceType.MICROPHONE
        }

        // Only timestamp and content come from the request. The user fields come from roomOwner,
        // so the requester's own userId is not kept.
        return DeviceRequestInfo(
            timestamp = request.timestamp,
            userId = roomOwner.roomUser.userID,
            userName = roomOwner.roomUser.userName,
            nameCard = roomOwner.nameCard,
            userAvatarURL = roomOwner.roomUser.avatarURL,
            content = request.content!!,
            deviceType = deviceType
        )
    }

    /**
     * Maps an API device type to the engine's device enum, for example SCREEN_SHARE to
     * SCREEN_SHARING. The when is exhaustive, so each new DeviceType needs a branch here.
     */
    fun toMediaDevice(deviceType: DeviceType): TUIRoomDefine.MediaDevice {
        return when (deviceType) {
            DeviceType.MICROPHONE -> TUIRoomDefine.MediaDevice.MICROPHONE
            DeviceType.CAMERA -> TUIRoomDefine.MediaDevice.CAMERA
            DeviceType.SCREEN_SHARE -> TUIRoomDefine.MediaDevice.SCREEN_SHARING
        }
    }

    fun toScheduledRoomInfo(roomStatus: RoomStatus, conferenceInfo: TUIConferenceListManager.ConferenceInfo): RoomInfo {
        // Builds the base model from basicRoomInfo, so the non-null rules of toRoomInfo apply here
        // too. copy then sets only the three schedule fields and leaves the rest unchanged.
        return toRoomInfo(roomStatus, conferenceInfo.basicRoomInfo).copy(
            scheduleStartTime = conferenceInfo.scheduleStartTime,
            scheduleEndTime = conferenceInfo.scheduleEndTime,
            reminderSecondsBeforeStart = conferenceInfo.reminderSecondsBeforeStart
        )
    }

    fun toRoomInfo(roomStatus: RoomStatus, roomInfo: TUIRoomDefine.RoomInfo): RoomInfo {
        // The status is not read from the engine object; the caller supplies it. roomId and name
        // must be non-null, or the !! throws NullPointerException.
        return RoomInfo(
            roomID = roomInfo.roomId!!,
            roomName = roomInfo.name!!,
            roomOwner = RoomUser(
                userID = roomInfo.ownerId,
                userName = roomInfo.ownerName,
                avatarURL = roomInfo.ownerAvatarUrl
            ),
            roomMemberCount = roomInfo.memberCount,
            roomCreateTime = roomInfo.createTime,
            roomStatus = roomStatus,
            password = roomInfo.password,
            isMicrophoneDisabledForAllUser = roomInfo.isMicrophoneDisableForAllUser,
            isCameraDisabledForAllUser = roomInfo.isCameraDisableForAllUser,
            isScreenShareDisabledForAllUser = roomInfo.isScreenShareDisableForAllUser,
            isMessageDisabledForAllUser = roomInfo.isMessageDisableForAllUser,
        )
    }

    fun toConferenceInfo(
        roomID: String,
        options: ScheduleRoomOptions
    ): TUIConferenceListManager.ConferenceInfo {
        // Sets only the fields that ScheduleRoomOptions provides. Owner fields, member count and
        // create time stay at the defaults of a fresh RoomInfo.
        val roomInfo = TUIRoomDefine.RoomInfo().apply {
            this.roomId = roomID
            this.name = options.roomName
            this.password = options.password
            this.isMicrophoneDisableForAllUser = options.isAllMicrophoneDisabled
            this.isCameraDisableForAllUser = options.isAllCameraDisabled
            this.isScreenShareDisableForAllUser = options.isAllScreenShareDisabled
            this.isMessageDisableForAllUser = options.isAllMessageDisabled
        }

        // Puts the schedule times, the reminder and the attendees on the conference object, then
        // attaches the room settings as basicRoomInfo.
        return TUIConferenceListManager.ConferenceInfo().apply {
            scheduleStartTime = options.scheduleStartTime
            scheduleEndTime = options.scheduleEndTime
            reminderSecondsBeforeStart = options.reminderSecondsBeforeStart
            scheduleAttendees = options.scheduleAttendees
            basicRoomInfo = roomInfo
        }
    }

    fun toRoomInvitation(
        roomInfo: TUIRoomDefine.RoomInfo,
        invitation: TUIConferenceInvitationManager.Invitation
    ): RoomInvitation {
        // The room is always reported as RUNNING, whatever state the engine's roomInfo holds.
        return RoomInvitation(
            roomInfo = RoomModelConverter.toRoomInfo(RoomStatus.RUNNING, roomInfo),
            inviter = RoomModelConverter.toRoomUser(invitation.inviter),
            invitee = RoomModelConverter.toRoomUser(invitation.invitee),
            status = when (invitation.status) {
                TUIConferenceInvitationManager.InvitationStatus.PENDING -> RoomInvitationStatus.PENDING
                TUIConferenceInvitationManager.InvitationStatus.TIMEOUT -> RoomInvitationStatus.TIMEOUT
                // Any status not listed here, such as one the engine adds later, becomes NONE
                // instead of failing.
                TUIConferenceInvitationManager.InvitationStatus.REJECTED -> RoomInvitationStatus.REJECTED
                else -> RoomInvitationStatus.NONE
            },
        )
    }
}
