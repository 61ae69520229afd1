/*
 * Integer join or invite policy of a group; parse maps any unknown value to FORBID, so parse(5)
 * gives FORBID.
 */
package io.trtc.tuikit.atomicxcore.api.contact

/**
 * FORBID refuses, AUTH needs an owner's or admin's approval, ANY lets anyone in.
 */
enum class GroupJoinOption(val value: Int) {
    FORBID(0),
    AUTH(1),
    ANY(2);

    companion object {
        @JvmStatic
        fun parse(opt: Int): GroupJoinOption = entries.firstOrNull { it.value == opt } ?: FORBID
    }
}
