/*
 * Receives the room SDK's answers to one outgoing device invitation and turns them into store and
 * listener updates. An accept, reject or timeout first looks up the invitation in
 * deviceRequestStore by device type and responding user; only when one is found is it removed and
 * listeners notified with the matching action. Cancel and error remove the entry without a lookup
 * or an event. Every outcome except an error completes the optional handler with success; an error
 * reports the SDK error's numeric value and message.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Finishes a device request: clears the stored invitation for deviceType and the responding user,
 * then completes the optional handler.
 */
internal class DeviceInvitationCallback(
    private val store: RoomParticipantStoreImpl,
    private val deviceType: DeviceType,
    private val completionHandler: CompletionHandler?,
    private val userId: String
) : TUIRoomDefine.RequestCallback {

    override fun onAccepted(requestId: String, userId: String) {
        // A listener event fires only while the invitation is still stored, so a repeated answer
        // for the same user is not announced twice.
        val invitation = store.deviceRequestStore.getInvitation(deviceType, userId)
        if (invitation != null) {
            store.deviceRequestStore.removeInvitation(deviceType, userId)
            store.listenerRegistry.notify(DeviceInvitationAcceptedAction(invitation, store))
        }
        // The handler succeeds even when no invitation was stored.
        completionHandler?.onSuccess()
    }

    /**
     * A cancel clears the stored invitation without notifying any listener and completes with
     * success.
     */
    override fun onCancelled(requestId: String, userId: String) {
        store.deviceRequestStore.removeInvitation(deviceType, userId)
        completionHandler?.onSuccess()
    }

    override fun onError(
        requestId: String?,
        userId: String?,
        code: TUICommonDefine.Error,
        message: String
    ) {
        // Keyed by the constructor's userId, because the callback's userId may be null.
        store.deviceRequestStore.removeInvitation(deviceType, this.userId)
        completionHandler?.onFailure(code.value, message)
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        val invitation = store.deviceRequestStore.getInvitation(deviceType, userId)
        if (invitation != null) {
            store.deviceRequestStore.removeInvitation(deviceType, userId)
            store.listenerRegistry.notify(DeviceInvitationDeclinedAction(invitation, store))
        }
        // Rejection still completes the handler with success; the outcome reaches listeners only
        // as a declined event.
        completionHandler?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        val invitation = store.deviceRequestStore.getInvitation(deviceType, userId)
        if (invitation != null) {
            store.deviceRequestStore.removeInvitation(deviceType, userId)
            store.listenerRegistry.notify(DeviceInvitationTimeoutAction(invitation, store))
        }
        // Timeout also completes with success; listeners get a timeout event.
        completionHandler?.onSuccess()
    }
}
