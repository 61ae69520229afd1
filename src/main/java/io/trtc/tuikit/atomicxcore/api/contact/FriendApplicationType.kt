/*
 * Integer application type and its parsing; parse returns INCOMING for any unmatched value, so
 * parse(7) gives INCOMING.
 */
package io.trtc.tuikit.atomicxcore.api.contact

/**
 * INCOMING came from another user, OUTGOING was sent by this user.
 */
enum class FriendApplicationType(val value: Int) {
    INCOMING(1),
    OUTGOING(2),
    BOTH(3);

    companion object {
        @JvmStatic
        fun parse(type: Int): FriendApplicationType = entries.firstOrNull { it.value == type } ?: INCOMING
    }
}
