/*
 * Maps the room engine's per-user network record to the api NetworkInfo, field by field.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo

/**
 * Converts the engine's network record of one user into the api NetworkInfo.
 */
object NetworkQualityMapper {
    fun convert(info: TUICommonDefine.NetworkInfo): NetworkInfo {
        return NetworkInfo(
            userID = info.userId ?: "",
            quality = info.quality,
            upLoss = info.upLoss,
            downLoss = info.downLoss,
            delay = info.delay
        )
    }
}
