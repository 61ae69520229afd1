/*
 * shared is a getter that reads LiveModule.instance.liveListStore on every access, so it returns
 * whatever that module holds at the time.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.live.LiveModule

/**
 * Creates, joins and leaves live rooms. Joining runs the hooks of every live store of that live.
 */
abstract class LiveListStore {
    companion object {
        @JvmStatic
        val shared: LiveListStore get() = LiveModule.instance.liveListStore
    }

    /**
     * Takes a full LiveInfo, while joinLive needs only the live ID.
     */
    abstract fun createLive(liveInfo: LiveInfo, completion: CompletionHandler?)
    abstract fun joinLive(liveID: String, completion: CompletionHandler?)
    abstract fun leaveLive(completion: CompletionHandler?)
}
