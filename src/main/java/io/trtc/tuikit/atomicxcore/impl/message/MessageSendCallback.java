/*
 * Passes the progress and outcome of sending one message on to EventCenter observers and to an
 * optional CompletionHandler. Every event carries the store's conversation ID and the msgID of the
 * MessageInfo captured at construction. Progress updates only notify observers. Error and success
 * notify observers first and then finish the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo;
import io.trtc.tuikit.atomicxcore.impl.common.EventCenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class MessageSendCallback implements V2TIMSendCallback<V2TIMMessage> {
    /**
     * The store is queried inside each callback rather than read here. Events therefore carry
     * whatever conversation ID the store reports at the moment the SDK calls back.
     */
    public final MessageInputStoreImpl store;
    public final MessageInfo messageInfo;
    public final CompletionHandler callback;

    public MessageSendCallback(MessageInputStoreImpl store, MessageInfo messageInfo, CompletionHandler callback) {
        this.store = store;
        this.messageInfo = messageInfo;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // The failure event goes out before the handler runs, so observers hear about the failure
        // even when no handler was supplied.
        EventCenter.notifyObservers("onMessageSendFailed",
                MapsKt.mapOf(
                        TuplesKt.to("conversationID", this.store.getConversationID()),
                        TuplesKt.to("messageID", messageInfo.getMsgID())
                ));
        CompletionHandler callback = this.callback;
        if (callback != null) {
            // A null SDK error text is replaced by an empty string before it reaches the handler.
            callback.onFailure(errorCode, errorMessage == null ? "" : errorMessage);
        }
    }

    @Override
    public final void onProgress(int progress) {
        // The SDK's progress value is passed through unchanged and boxed under the key "progress".
        // The handler is called only from onError and onSuccess, so a caller that relies on it
        // alone sees no progress.
        EventCenter.notifyObservers("onMessageSendProgress",
                MapsKt.mapOf(
                        TuplesKt.to("conversationID", this.store.getConversationID()),
                        TuplesKt.to("messageID", messageInfo.getMsgID()),
                        TuplesKt.to("progress", Integer.valueOf(progress))
                ));
    }

    @Override
    public final void onSuccess(V2TIMMessage message) {
        // The success event carries the same two keys as the failure event, so observers can match
        // either outcome to the message by conversationID and messageID.
        EventCenter.notifyObservers("onMessageSendSuccess",
                MapsKt.mapOf(
                        TuplesKt.to("conversationID", this.store.getConversationID()),
                        TuplesKt.to("messageID", messageInfo.getMsgID())
                ));
        CompletionHandler callback = this.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
