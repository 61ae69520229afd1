/*
 * Bit-flag message filter that is Parcelable, so it can be passed inside Android bundles and
 * intents.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageFilterType(val rawValue: Int): Parcelable {
    /**
     * True when any bit is shared; for example, (Image or Video) has rawValue 6, and 6 and 2 gives
     * 2, which is nonzero.
     */
    operator fun contains(other: MessageFilterType) = rawValue and other.rawValue != 0
    infix fun or(other: MessageFilterType) = MessageFilterType(rawValue or other.rawValue)

    companion object {
        @JvmField
        val All = MessageFilterType(1 shl 0)
        @JvmField
        val Image = MessageFilterType(1 shl 1)
        @JvmField
        val Video = MessageFilterType(1 shl 2)
    }
}
