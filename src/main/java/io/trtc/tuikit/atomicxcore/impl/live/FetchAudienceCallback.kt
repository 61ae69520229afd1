/*
 * Merges a fetched batch of room users into the store's audience list, then reports success to the
 * optional completion handler. Failures are logged and passed on with fallback values for a
 * missing error or message.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class FetchAudienceCallback(private val store: LiveAudienceStoreImpl, private val completionHandler: CompletionHandler?) :
    TUIRoomDefine.GetUserListCallback {
    override fun onSuccess(result: TUIRoomDefine.UserListResult?) {
        store.logger.log(0, "Response: fetchAudienceList success")
        val currentList = store.audienceList.value.toMutableList()
        result?.userInfoList?.let { userList ->
            val audienceList = userList.filter { userInfo ->
                val exists = currentList.any { item ->
                    item.userID == userInfo.userId
                }
                // Skips users already listed (matched by user ID) and the room owner, so repeated
                // fetches only append new audience members. For example, current [u1] with result
                // [owner, u1, u2] adds only u2.
                !exists && userInfo.userRole != TUIRoomDefine.Role.ROOM_OWNER
            }.map { userInfo ->
                UserInfoConverter.toLiveUserInfo(userInfo)
            }
            currentList.addAll(audienceList)
        }
        // The list is written back even when the result or its user list is null, in which case
        // its contents stay the same.
        store.audienceList.value = currentList
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error?, message: String?) {
        store.logger.log(2, "Response: fetchAudienceList failed code=${error?.value}, message=${message}")
        completionHandler?.onFailure(error?.value ?: -1, message ?: "")
    }
}
