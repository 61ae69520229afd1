/*
 * Credentials and Android context that LiveModule keeps after a successful engine login.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import android.content.Context

internal data class LoginParam(
    val sdkAppId: Int,
    val userId: String,
    val userSig: String,
    val context: Context?
)
