/*
 * Narrows room engine callbacks down to the signed-in user and pushes their audio level and
 * network statistics into the device store.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

/**
 * Writes the local user's voice volume and network statistics from the room engine into the
 * device store. Entries of other users are ignored.
 */
class TUIRoomObserverAdapter(private val store: DeviceStoreImpl) : TUIRoomObserver() {

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        // The self ID is looked up on each callback. If the map lacks it, audioLevel keeps its
        // last value.
        volumeMap[TUIRoomEngine.getSelfInfo().userId]?.let { store.audioLevel.value = it }
    }

    override fun onUserNetworkQualityChanged(networkMap: Map<String, TUICommonDefine.NetworkInfo>) {
        // Converted through NetworkQualityMapper. When the self entry is missing,
        // networkStatistics is left unchanged.
        networkMap[TUIRoomEngine.getSelfInfo().userId]?.let {
            store.networkStatistics.value = NetworkQualityMapper.convert(it)
        }
    }
}
