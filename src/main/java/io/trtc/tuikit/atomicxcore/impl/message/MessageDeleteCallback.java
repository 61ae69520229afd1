/*
 * Turns the IM SDK's result for deleting one message into the kit's notifications. On success it
 * first broadcasts an onMessageDeleted event with the stored message ID under the key "messageID"
 * through EventCenter, then completes the optional handler. On failure it passes only the error to
 * the handler and broadcasts nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageDeleteCallback implements V2TIMCallback {
    public final String messageId;
    public final CompletionHandler callback;

    public MessageDeleteCallback(String messageId, CompletionHandler callback) {
        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        CompletionHandler callback = this.callback;
        if (callback != null) {
            // A null SDK error message reaches the handler as an empty string. A null handler
            // means the result is dropped without error.
            callback.onFailure(errorCode, errorMessage == null ? "" : errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        EventCenter.notifyObservers("onMessageDeleted", MapsKt.mapOf(TuplesKt.to("messageID", this.messageId)));
        CompletionHandler callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
