/*
 * Group types with their string codes; parse matches exactly and falls back to WORK, so
 * parse(null) or parse("public") gives WORK.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupType(val value: String) {
    WORK("Work"),
    PUBLIC("Public"),
    MEETING("Meeting"),
    AVCHATROOM("AVChatRoom"),
    COMMUNITY("Community");

    companion object {
        @JvmStatic
        fun parse(type: String?): GroupType = entries.firstOrNull { it.value == type } ?: WORK
    }
}
