package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

// Reports download progress and stores the local path in the message body on success.
internal class MessageFileDownloadCallback(
    private val manager: MessageListManager,
    private val message: MessageInfo,
    private val handler: CompletionHandler?,
    private val localPath: String
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        // Failure resets progress to 0 so no partial value remains.
        manager.updateDownloadProgress(message.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Multiplying first keeps the percentage: 300 of 1200 bytes gives 30000 / 1200 = 25.
        val progress = ((progressInfo.currentSize * 100) / progressInfo.totalSize).toInt()
        manager.updateDownloadProgress(message.msgID, progress)
    }

    override fun onSuccess() {
        // Here the local path goes into filePath before the handler runs.
        manager.updateMessageBody(message) { it.copy(filePath = localPath) }
        handler?.onSuccess()
    }
}
