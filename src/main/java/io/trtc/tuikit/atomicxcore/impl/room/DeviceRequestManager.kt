package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Device request manager.
 *
 * Held by [RoomParticipantStoreImpl]; keeps the per-user device requests and the pending
 * application / invitation lists.
 */
internal class DeviceRequestManager(
    private val pendingDeviceApplications: MutableStateFlow<List<DeviceRequestInfo>>,
    private val pendingDeviceInvitations: MutableStateFlow<List<DeviceRequestInfo>>,
) {
    /**
     * The local user's own applications are keyed by device. Each other map is keyed by user ID,
     * and each entry holds at most one request per device.
     */
    internal val ownRequestsByDevice = mutableMapOf<DeviceType, TUIRoomDefine.Request>()
    internal val applicationsByUser = mutableMapOf<String, UserDeviceRequests>()
    internal val invitationsByUser = mutableMapOf<String, UserDeviceRequests>()
    internal val receivedInvitationsByUser = mutableMapOf<String, UserDeviceRequests>()

    // ========== Applications (user-sent camera/mic applications) ==========

    fun addApplication(device: DeviceType, request: TUIRoomDefine.Request) {
        val userID = request.userId
        val userReqs = applicationsByUser[userID]
            ?: UserDeviceRequests(userId = userID, deviceRequests = emptyMap())
        val deviceRequests = userReqs.deviceRequests.toMutableMap()
        // A new request for the same device replaces the earlier one for that user.
        deviceRequests[device] = request
        // Entries are rebuilt as new UserDeviceRequests objects instead of being mutated in place.
        applicationsByUser[userID] = UserDeviceRequests(userId = userReqs.userId, deviceRequests = deviceRequests)
        // Appended to the pending list with no duplicate check.
        pendingDeviceApplications.update { it + RoomModelConverter.toDeviceRequestInfo(request) }
    }

    fun removeApplication(device: DeviceType, userID: String) {
        // An unknown user is a no-op, and the pending list is left untouched.
        val userReqs = applicationsByUser[userID] ?: return
        val deviceRequests = userReqs.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        // A user entry is dropped once it holds no devices, so the map never keeps empty entries.
        if (deviceRequests.isEmpty()) {
            applicationsByUser.remove(userID)
        } else {
            applicationsByUser[userID] = UserDeviceRequests(userId = userReqs.userId, deviceRequests = deviceRequests)
        }
        // Drops the pending entry from this sender for this device only.
        pendingDeviceApplications.value = pendingDeviceApplications.value.filter { it.userId != userID || it.deviceType != device }
    }

    // ========== Received invitations ==========

    fun storeReceivedInvitation(device: DeviceType, userID: String, request: TUIRoomDefine.Request) {
        // Keyed by the caller-supplied userID, not by request.userId.
        val userReqs = receivedInvitationsByUser[userID]
            ?: UserDeviceRequests(userId = userID, deviceRequests = emptyMap())
        val deviceRequests = userReqs.deviceRequests.toMutableMap()
        deviceRequests[device] = request
        receivedInvitationsByUser[userID] = UserDeviceRequests(userId = userReqs.userId, deviceRequests = deviceRequests)
    }

    fun removeReceivedInvitation(device: DeviceType, userID: String) {
        val userReqs = receivedInvitationsByUser[userID] ?: return
        val deviceRequests = userReqs.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        if (deviceRequests.isEmpty()) {
            receivedInvitationsByUser.remove(userID)
        } else {
            receivedInvitationsByUser[userID] = UserDeviceRequests(userId = userReqs.userId, deviceRequests = deviceRequests)
        }
    }

    // ========== Invitations ==========

    /**
     * Returns the stored invitation request object but does NOT mutate state.
     */
    fun getInvitation(device: DeviceType, userID: String): TUIRoomDefine.Request? {
        return invitationsByUser[userID]?.deviceRequests?.get(device)
    }

    fun removeInvitation(device: DeviceType, userID: String) {
        val userReqs = invitationsByUser[userID] ?: return
        val deviceRequests = userReqs.deviceRequests.toMutableMap()
        deviceRequests.remove(device)
        if (deviceRequests.isEmpty()) {
            invitationsByUser.remove(userID)
        } else {
            invitationsByUser[userID] = UserDeviceRequests(userId = userReqs.userId, deviceRequests = deviceRequests)
        }
        // Like applications, this removes only the pending invitation for this device.
        pendingDeviceInvitations.value = pendingDeviceInvitations.value.filter { it.userId != userID || it.deviceType != device }
    }
}
