/*
 * Tracks a large-image download for one message. Each progress report becomes a percentage in the
 * store's progress map, set through the companion helper. Failure zeroes that percentage. Success
 * writes the downloaded file's location into the message body's imagePath before the optional
 * handler runs.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/**
 * downloadMessageResource builds this with the same path it gives the SDK, so localPath is where
 * the downloaded file is written.
 */
class LargeImageDownloadCallback(
    private val store: MessageListManager,
    private val info: MessageInfo,
    private val handler: CompletionHandler?,
    private val localPath: String,
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // This is a percentage. For 512 of 2048 bytes it gives 25. Multiplying before dividing
        // keeps integer division from turning early fractions into 0.
        val progress = ((progressInfo.currentSize * 100) / progressInfo.totalSize).toInt()
        MessageListManager.updateDownloadProgress(store, info.msgID, progress)
    }

    /**
     * Progress goes back to 0 on failure before the handler hears about it, so the list never
     * shows a partial download as current.
     */
    override fun onError(code: Int, desc: String) {
        MessageListManager.updateDownloadProgress(store, info.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        // The downloaded file's local path replaces imagePath, and the handler runs only after
        // that update.
        store.updateMessageBody(info) { it.copy(imagePath = localPath) }
        handler?.onSuccess()
    }
}
