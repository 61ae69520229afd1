/*
 * Holds read-only streams for one peer user's profile and chat settings: nickname, avatar,
 * signature, remark, do-not-disturb, pinning, friendship and blacklist flags.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

data class C2CSettingState(
    val nickname: StateFlow<String>,
    val avatarURL: StateFlow<String>,
    val signature: StateFlow<String>,
    val remark: StateFlow<String>,
    val isNotDisturb: StateFlow<Boolean>,
    val isPinned: StateFlow<Boolean>,
    val isContact: StateFlow<Boolean>,
    val isInBlacklist: StateFlow<Boolean>
)
