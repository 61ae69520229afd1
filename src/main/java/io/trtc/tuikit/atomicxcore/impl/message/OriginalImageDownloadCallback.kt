/*
 * Tracks an original-image download for one message. Each progress report becomes a percentage in
 * the store's progress map, set through the companion helper. Success writes the downloaded file's
 * location into originalImagePath, so the original sits apart from the imagePath that the
 * large-image download fills.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/**
 * downloadMessageResource builds this with the same path it passed to the SDK's ORIGIN image
 * download, so localPath is where that file is written.
 */
class OriginalImageDownloadCallback(
    private val store: MessageListManager,
    private val info: MessageInfo,
    private val handler: CompletionHandler?,
    private val localPath: String,
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // This is a percentage. For 300 of 1200 bytes it gives 25. Multiplying first keeps small
        // fractions from rounding down to 0.
        val progress = ((progressInfo.currentSize * 100) / progressInfo.totalSize).toInt()
        MessageListManager.updateDownloadProgress(store, info.msgID, progress)
    }

    /**
     * Progress goes back to 0 before the failure reaches the handler.
     */
    override fun onError(code: Int, desc: String) {
        MessageListManager.updateDownloadProgress(store, info.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        // The local path goes into originalImagePath, and the handler is told only after that
        // update.
        store.updateMessageBody(info) { it.copy(originalImagePath = localPath) }
        handler?.onSuccess()
    }
}
