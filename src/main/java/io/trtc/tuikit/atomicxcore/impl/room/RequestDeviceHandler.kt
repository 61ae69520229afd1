/*
 * Receives the engine's answer to the local user's device application and settles it in three
 * places: the stored own request for the device, the listeners, and the optional handler. Every
 * outcome first removes the device's entry. Accepted, rejected and timed-out answers then notify
 * listeners only if an entry was still there, so a request already cleared, for example by
 * DeviceRequestCancelHandler, completes without a notification. The handler hears onSuccess for
 * every answer except onError.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

/**
 * Finishes the local user's own device application: drops the stored request for the device,
 * reports the outcome to listeners and completes the optional handler.
 */
internal class RequestDeviceHandler(
    private val store: RoomParticipantStoreImpl,
    private val device: DeviceType,
    private val handler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {

    /**
     * Listeners get the request taken from the store; the requestId and userId the engine passes
     * are not used.
     */
    override fun onAccepted(requestId: String, userId: String) {
        store.deviceRequestStore.ownRequestsByDevice.remove(device)?.let {
            store.listenerRegistry.notify(DeviceRequestApprovedNotify(it))
        }
        handler?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        // A rejection still completes the handler with onSuccess, and only listeners learn of the
        // refusal. The engine's rejection message is not passed on.
        store.deviceRequestStore.ownRequestsByDevice.remove(device)?.let { request ->
            store.listenerRegistry.notify { it.onDeviceRequestRejected(request.toDeviceRequestInfo(), request.toRequestUser()) }
        }
        handler?.onSuccess()
    }

    /**
     * A cancellation notifies no listener. It only drops the entry and reports success.
     */
    override fun onCancelled(requestId: String, userId: String) {
        store.deviceRequestStore.ownRequestsByDevice.remove(device)
        handler?.onSuccess()
    }

    /**
     * A timeout notifies listeners only if the entry was still stored, then reports success to the
     * handler.
     */
    override fun onTimeout(requestId: String, userId: String) {
        store.deviceRequestStore.ownRequestsByDevice.remove(device)?.let { request ->
            store.listenerRegistry.notify { it.onDeviceRequestTimeout(request.toDeviceRequestInfo()) }
        }
        handler?.onSuccess()
    }

    /**
     * The IDs may be null here and are not read. The error's numeric value and the message go to
     * onFailure.
     */
    override fun onError(requestId: String?, userId: String?, code: TUICommonDefine.Error, message: String) {
        store.deviceRequestStore.ownRequestsByDevice.remove(device)
        handler?.onFailure(code.value, message)
    }
}
