/*
 * Pass the returned cursor to the next request to continue paging.
 */
package io.trtc.tuikit.atomicxcore.api.room

/**
 * Reports one page of a list and the cursor for the next page.
 */
interface ListResultCompletionHandler<T> {
    fun onSuccess(result: List<T>, cursor: String)
    fun onFailure(code: Int, desc: String)
}
