/*
 * onSuccess maps each called user to its outcome; onFailure reports an error code and description
 * instead.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * Reports, for each called user, whether the call went out.
 */
interface CallUserToRoomCompletionHandler {
    enum class CallResult {
        SUCCESS,
        ALREADY_CALLED,
        ALREADY_IN_ROOM
    }

    fun onSuccess(result: Map<String, CallResult>)
    fun onFailure(code: Int, desc: String)
}
