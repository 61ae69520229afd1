/*
 * Observable chat state of one live: its message list and whether sending is allowed.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import kotlinx.coroutines.flow.StateFlow

data class BarrageState(
    val allBarrageList: StateFlow<List<Barrage>>,
    val isAllowSendMessage: StateFlow<Boolean>
)
