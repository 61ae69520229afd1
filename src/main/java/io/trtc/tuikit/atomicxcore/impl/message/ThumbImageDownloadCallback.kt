/*
 * Tracks a thumbnail download for one message: it keeps a percentage in the manager's progress
 * map, zeroes it on failure and, on success, writes the local path through MessageBodyUrlCopier.
 * Progress and body updates go through the manager's instance methods. The handler runs after the
 * store update in both outcomes.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

class ThumbImageDownloadCallback(
    private val manager: MessageListManager,
    private val messageInfo: MessageInfo,
    private val handler: CompletionHandler?,
    private val path: String
) : V2TIMDownloadCallback {

    /**
     * The percentage drops to 0 before the handler hears of the failure.
     */
    override fun onError(code: Int, desc: String) {
        manager.updateDownloadProgress(messageInfo.msgID, progress = 0)
        handler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Percentage done, e.g. 300 of 1200 bytes gives 25.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        manager.updateDownloadProgress(messageInfo.msgID, progress)
    }

    override fun onSuccess() {
        // Stores the download location in `url` before notifying the caller.
        manager.updateMessageBody(messageInfo, MessageBodyUrlCopier(path))
        handler?.onSuccess()
    }
}
