/*
 * Converts live room info between the engine's TUILiveListManager.LiveInfo and the API's LiveInfo
 * in both directions. Inbound, null strings become "" and a null category list becomes empty.
 * isSeatTemplateInitialized is forced to true and metaData to an empty map. Outbound, the fields
 * are copied back, and a nested RoomInfo is also filled with a subset of them. The round trip is
 * therefore not symmetric: metaData is dropped and the template flag is never read back.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode

internal object LiveInfoMapper {

    fun toLiveInfo(liveInfo: TUILiveListManager.LiveInfo): LiveInfo {
        // The owner is rebuilt from the three flat owner fields of the engine object, each null
        // replaced by "".
        val liveOwner = LiveUserInfo().apply {
            userID = liveInfo.ownerId ?: ""
            userName = liveInfo.ownerName ?: ""
            avatarURL = liveInfo.ownerAvatarUrl ?: ""
        }
        // Booleans, counts, seatLayoutTemplateId, activityStatus, createTime and viewCount are
        // copied unchanged. viewCount becomes totalViewerCount.
        return LiveInfo(
            liveID = liveInfo.roomId ?: "",
            liveName = liveInfo.name ?: "",
            notice = liveInfo.notice ?: "",
            isMessageDisable = liveInfo.isMessageDisableForAllUser,
            isPublicVisible = liveInfo.isPublicVisible,
            isSeatEnabled = liveInfo.isSeatEnabled,
            keepOwnerOnSeat = liveInfo.keepOwnerOnSeat,
            maxSeatCount = liveInfo.maxSeatCount,
            seatMode = when (liveInfo.seatMode) {
                // The when covers both engine seat modes: FREE_TO_TAKE maps to FREE and
                // APPLY_TO_TAKE maps to APPLY.
                TUIRoomDefine.SeatMode.FREE_TO_TAKE -> TakeSeatMode.FREE
                TUIRoomDefine.SeatMode.APPLY_TO_TAKE -> TakeSeatMode.APPLY
            },
            seatLayoutTemplateID = liveInfo.seatLayoutTemplateId,
            coverURL = liveInfo.coverUrl ?: "",
            backgroundURL = liveInfo.backgroundUrl ?: "",
            categoryList = liveInfo.categoryList ?: emptyList(),
            activityStatus = liveInfo.activityStatus,
            liveOwner = liveOwner,
            createTime = liveInfo.createTime,
            totalViewerCount = liveInfo.viewCount,
            isSeatTemplateInitialized = true,
            metaData = emptyMap()
        )
    }

    fun toEngineLiveInfo(liveInfo: LiveInfo): TUILiveListManager.LiveInfo {
        // A fresh engine object is filled field by field. String values are copied as they are,
        // with no replacement of empty values.
        return TUILiveListManager.LiveInfo().apply {
            roomId = liveInfo.liveID
            name = liveInfo.liveName
            notice = liveInfo.notice
            isMessageDisableForAllUser = liveInfo.isMessageDisable
            isPublicVisible = liveInfo.isPublicVisible
            isSeatEnabled = liveInfo.isSeatEnabled
            keepOwnerOnSeat = liveInfo.keepOwnerOnSeat
            maxSeatCount = liveInfo.maxSeatCount
            // This mirrors the inbound mapping: FREE maps to FREE_TO_TAKE and APPLY maps to
            // APPLY_TO_TAKE.
            seatMode = when (liveInfo.seatMode) {
                TakeSeatMode.FREE -> TUIRoomDefine.SeatMode.FREE_TO_TAKE
                TakeSeatMode.APPLY -> TUIRoomDefine.SeatMode.APPLY_TO_TAKE
            }
            seatLayoutTemplateId = liveInfo.seatLayoutTemplateID
            coverUrl = liveInfo.coverURL
            backgroundUrl = liveInfo.backgroundURL
            categoryList = liveInfo.categoryList
            activityStatus = liveInfo.activityStatus
            // The nested owner is flattened back into ownerId, ownerName and ownerAvatarUrl.
            ownerId = liveInfo.liveOwner.userID
            ownerName = liveInfo.liveOwner.userName
            ownerAvatarUrl = liveInfo.liveOwner.avatarURL
            createTime = liveInfo.createTime
            viewCount = liveInfo.totalViewerCount
            // The nested RoomInfo repeats the ID, owner, name, message flag, seat settings and
            // createTime. Notice, cover, background, categories, visibility, activity status, view
            // count and template ID are not set on it. A change to a seat or owner field must
            // therefore be made in both places.
            roomInfo = TUIRoomDefine.RoomInfo().apply {
                roomId = liveInfo.liveID
                ownerId = liveInfo.liveOwner.userID
                ownerName = liveInfo.liveOwner.userName
                ownerAvatarUrl = liveInfo.liveOwner.avatarURL
                name = liveInfo.liveName
                isMessageDisableForAllUser = liveInfo.isMessageDisable
                isSeatEnabled = liveInfo.isSeatEnabled
                keepOwnerOnSeat = liveInfo.keepOwnerOnSeat
                maxSeatCount = liveInfo.maxSeatCount
                // This if/else sends any mode other than FREE to APPLY_TO_TAKE. For the two
                // TakeSeatMode values it gives the same result as the when above.
                seatMode = if (liveInfo.seatMode == TakeSeatMode.FREE) {
                    TUIRoomDefine.SeatMode.FREE_TO_TAKE
                } else {
                    TUIRoomDefine.SeatMode.APPLY_TO_TAKE
                }
                createTime = liveInfo.createTime
            }
        }
    }
}
