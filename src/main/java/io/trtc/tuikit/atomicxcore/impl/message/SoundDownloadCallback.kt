/*
 * downloadMessageResource uses this for SOUND downloads, with the same temporary path it gave
 * downloadSound. Progress and the reset on failure go straight to the manager's instance method
 * rather than the companion helper. Success sets soundPath on the matching message in the list.
 * With a null handler, only the store is updated.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo

// Reports download progress and stores the local path in the message body on success.
internal class SoundDownloadCallback(
    private val manager: MessageListManager,
    private val message: MessageInfo,
    private val handler: CompletionHandler?,
    private val localPath: String
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        // Failure resets progress to 0 so no partial value stays on the message.
        manager.updateDownloadProgress(message.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Multiplying before dividing keeps the integer percentage: 512 of 2048 bytes gives 51200
        // / 2048 = 25.
        val progress = ((progressInfo.currentSize * 100) / progressInfo.totalSize).toInt()
        manager.updateDownloadProgress(message.msgID, progress)
    }

    override fun onSuccess() {
        // The local path is stored before the handler hears of success.
        manager.updateMessageBody(message) { it.copy(soundPath = localPath) }
        handler?.onSuccess()
    }
}
