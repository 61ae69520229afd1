/*
 * Forwards the engine's invite result unchanged to the caller's callback.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Callback

internal class InviteCallback(callback: Callback?) : ForwardingCallback(callback)
