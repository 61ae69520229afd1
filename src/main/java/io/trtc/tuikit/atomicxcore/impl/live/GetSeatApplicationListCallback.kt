/*
 * Loads the owner's pending seat applications from the engine into the co-guest store's request
 * map and applicant flow.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/**
 * The seat applications pending when the owner enters; they replace the stored ones.
 */
internal class GetSeatApplicationListCallback(
    private val store: CoGuestStoreImpl
) : TUIRoomDefine.RequestListCallback {

    override fun onSuccess(requestList: List<TUIRoomDefine.Request>) {
        // Clearing first makes the fetched list the whole set; a user listed twice keeps only the
        // later request, because entries are keyed by userId.
        store.applicationRequests.clear()
        requestList.forEach { store.applicationRequests[it.userId] = it }
        // The applicant flow is rebuilt from the map, so it holds one entry per user.
        store.applicantList.value = store.applicationRequests.values.map { UserInfoConverter.toLiveUserInfo(it) }
    }

    /**
     * On error the stored requests stay as they were.
     */
    override fun onError(code: TUICommonDefine.Error, message: String) {
        store.logger.error("init coGuestStore getSeatApplicationList failed [$code]: $message")
    }
}
