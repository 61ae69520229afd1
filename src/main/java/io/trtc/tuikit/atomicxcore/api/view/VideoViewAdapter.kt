/*
 * Hooks for supplying custom views in battle, co-guest and co-host layouts; every method may
 * return null, and the seat-based ones also receive the ViewLayer being built.
 */
package io.trtc.tuikit.atomicxcore.api.view

import android.view.View

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

interface VideoViewAdapter {

    fun createBattleView(battleUser: TUILiveBattleManager.BattleUser): View?

    fun createBattleContainerView(): View?

    fun createCoGuestView(userInfo: TUIRoomDefine.SeatFullInfo, viewLayer: ViewLayer): View?

    fun createCoHostView(coHostUser: TUIRoomDefine.SeatFullInfo, viewLayer: ViewLayer): View?

}
