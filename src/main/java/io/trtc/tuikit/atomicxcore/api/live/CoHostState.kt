package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

/**
 * status: whether this live is in a host connection; connectedHosts: the hosts in it; seats: the
 * lives this host has asked and that have not answered yet; pendingRequest: the host asking this
 * live; requests: other requests.
 */
data class CoHostState(
    val status: StateFlow<CoHostStatus>,
    val connectedHosts: StateFlow<List<SeatUserInfo>>,
    val seats: StateFlow<List<SeatUserInfo>>,
    val pendingRequest: StateFlow<SeatUserInfo?>,
    val requests: StateFlow<List<SeatUserInfo>>
)
