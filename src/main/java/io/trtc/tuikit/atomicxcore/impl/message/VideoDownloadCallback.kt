/*
 * Handles download events for one message's video and passes them to a MessageListManager.
 * Progress goes in as a whole percent, and an error resets it to 0. On success, videoPath is set
 * to localPath before the handler is told.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

class VideoDownloadCallback(
    private val store: MessageListManager,
    private val info: MessageInfo,
    private val handler: CompletionHandler?,
    private val localPath: String,
) : V2TIMDownloadCallback {
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. Multiplying first keeps integer
        // division from giving 0.
        val progress = ((progressInfo.currentSize * 100) / progressInfo.totalSize).toInt()
        MessageListManager.updateDownloadProgress(store, info.msgID, progress)
    }

    override fun onError(code: Int, desc: String) {
        MessageListManager.updateDownloadProgress(store, info.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onSuccess() {
        store.updateMessageBody(info) { it.copy(videoPath = localPath) }
        handler?.onSuccess()
    }
}
