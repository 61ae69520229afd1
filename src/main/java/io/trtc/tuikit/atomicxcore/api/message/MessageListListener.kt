package io.trtc.tuikit.atomicxcore.api.message

fun interface MessageListListener {
    fun onMessageListChanged(reason: MessageListChangeReason)
}
