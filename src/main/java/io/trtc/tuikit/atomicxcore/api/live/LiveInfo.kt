package io.trtc.tuikit.atomicxcore.api.live

/**
 * A live room. The owner, createTime and viewer count are filled by the server.
 */
data class LiveInfo(
    var liveID: String = "",
    var liveName: String = "",
    var notice: String = "",
    var isMessageDisable: Boolean = false,
    var isPublicVisible: Boolean = true,
    var isSeatEnabled: Boolean = true,
    var keepOwnerOnSeat: Boolean = false,
    var maxSeatCount: Int = 0,
    var seatMode: TakeSeatMode = TakeSeatMode.APPLY,
    var seatLayoutTemplateID: Int = 0,
    var coverURL: String = "",
    var backgroundURL: String = "",
    var categoryList: List<Int> = emptyList(),
    var activityStatus: Int = 0,
    var liveOwner: LiveUserInfo = LiveUserInfo(),
    var createTime: Long = 0,
    var totalViewerCount: Int = 0,
    var isSeatTemplateInitialized: Boolean = false,
    var metaData: Map<String, String> = emptyMap(),
)
