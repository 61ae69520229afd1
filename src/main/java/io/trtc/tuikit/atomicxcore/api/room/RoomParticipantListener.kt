package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Every callback has an empty default body, so a subclass overrides only the events it needs.
 * Because this is an abstract class rather than an interface, a listener cannot also extend
 * another class. Callbacks that take an operator report which user performed the action. Joined,
 * left, kicked, received, cancelled and timeout callbacks carry no operator. Requests and
 * invitations share DeviceRequestInfo, so the callback name alone tells the two flows apart.
 * onKickedFromRoom identifies no user and gives only a reason and a message.
 */
abstract class RoomParticipantListener {
    /// Participant enter the room.
    ///
    /// 参与者进入房间
    open fun onParticipantJoined(participant: RoomUser) {}

    /// Participant leave the room.
    ///
    /// 参与者离开房间
    open fun onParticipantLeft(participant: RoomUser) {}

    /// The owner change.
    ///
    /// 房主变更
    open fun onOwnerChanged(newOwner: RoomUser) {}

    /// Set admin.
    ///
    /// 设置管理员
    open fun onAdminSet(userInfo: RoomUser) {}

    /// Admin revoked.
    ///
    /// 撤销管理员
    open fun onAdminRevoked(userInfo: RoomUser) {}

    /// All messages disabled.
    ///
    /// 全体禁言
    open fun onAllMessagesDisabled(disable: Boolean, operator: RoomUser) {}

    /// Participant message muted status changed.
    ///
    /// 参与者消息禁言状态变更
    open fun onParticipantMessageMuted(participant: RoomUser, muted: Boolean, operator: RoomUser) {}

    /// Participant device closed by admin.
    ///
    /// 管理员关闭参与者设备
    open fun onParticipantDeviceClosed(device: DeviceType, operator: RoomUser) {}

    /// Kicked out of room.
    ///
    /// 被踢出房间
    open fun onKickedFromRoom(reason: KickedOutOfRoomReason, message: String) {}

    /// All devices disabled changed.
    ///
    /// 全体设备禁用状态变更
    open fun onAllDevicesDisabled(device: DeviceType, disable: Boolean, operator: RoomUser) {}

    /// Device request received.
    ///
    /// 收到设备申请
    open fun onDeviceRequestReceived(request: DeviceRequestInfo) {}

    /// Device request cancelled.
    ///
    /// 设备申请已取消
    open fun onDeviceRequestCancelled(request: DeviceRequestInfo) {}

    /// Device request approved.
    ///
    /// 设备申请已通过
    open fun onDeviceRequestApproved(request: DeviceRequestInfo, operator: RoomUser) {}

    /// Device request rejected.
    ///
    /// 设备申请已拒绝
    open fun onDeviceRequestRejected(request: DeviceRequestInfo, operator: RoomUser) {}

    /// Device request processed.
    ///
    /// 设备申请已处理
    open fun onDeviceRequestProcessed(request: DeviceRequestInfo, operator: RoomUser) {}

    /// Device request timeout.
    ///
    /// 设备申请超时
    open fun onDeviceRequestTimeout(request: DeviceRequestInfo) {}

    /// Device invitation received.
    ///
    /// 收到设备邀请
    open fun onDeviceInvitationReceived(invitation: DeviceRequestInfo) {}

    /// Device invitation cancelled.
    ///
    /// 设备邀请已取消
    open fun onDeviceInvitationCancelled(invitation: DeviceRequestInfo) {}

    /// Device invitation accepted.
    ///
    /// 设备邀请已接受
    open fun onDeviceInvitationAccepted(invitation: DeviceRequestInfo, operator: RoomUser) {}

    /// Device invitation declined.
    ///
    /// 设备邀请已拒绝
    open fun onDeviceInvitationDeclined(invitation: DeviceRequestInfo, operator: RoomUser) {}

    /// Device invitation timeout.
    ///
    /// 设备邀请超时
    open fun onDeviceInvitationTimeout(invitation: DeviceRequestInfo) {}
}
