/*
 * Tracks a video-snapshot download for one message. Progress reports become percentages in the
 * manager's progress map. Success stores the local path as videoSnapshotPath through
 * updateMessageBody and then tells the optional handler. With a null handler, only the store is
 * updated.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

/**
 * downloadMessageResource builds this with the same path it passed to downloadSnapshot, so path is
 * where the snapshot file lands.
 */
class VideoSnapshotDownloadCallback(
    private val manager: MessageListManager,
    private val messageInfo: MessageInfo,
    private val handler: CompletionHandler?,
    private val path: String,
) : V2TIMDownloadCallback {

    /**
     * Progress is reset to 0 before the caller hears of the failure, so a later retry starts from
     * an empty bar.
     */
    override fun onError(code: Int, desc: String) {
        manager.updateDownloadProgress(messageInfo.msgID, progress = 0)
        handler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Multiplies before dividing so integer division keeps the percentage: 512 of 2048 bytes
        // gives 51200 / 2048 = 25.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        manager.updateDownloadProgress(messageInfo.msgID, progress)
    }

    /**
     * The body is updated first so that, when onSuccess runs, the message already carries the
     * local `path` as its videoSnapshotPath.
     */
    override fun onSuccess() {
        manager.updateMessageBody(
            messageInfo,
            { it.copy(videoSnapshotPath = path) }
        )
        handler?.onSuccess()
    }
}
