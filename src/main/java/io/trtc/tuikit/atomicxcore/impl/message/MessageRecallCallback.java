/*
 * Turns the IM SDK's result for recalling one message into the kit's notifications. On success it
 * first broadcasts an onMessageRecalled event with the stored message ID under the key "messageID"
 * through EventCenter, then completes the optional handler. On failure it passes only the error to
 * the handler and broadcasts nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageRecallCallback implements V2TIMCallback {
    public final String messageId;
    public final CompletionHandler callback;

    public MessageRecallCallback(String messageId, CompletionHandler callback) {
        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        CompletionHandler callback = this.callback;
        if (callback != null) {
            // The handler never sees a null message, because null becomes an empty string. With no
            // handler set, a failure leaves no trace here.
            callback.onFailure(errorCode, errorMessage == null ? "" : errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        EventCenter.notifyObservers("onMessageRecalled", MapsKt.mapOf(TuplesKt.to("messageID", this.messageId)));
        CompletionHandler callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
