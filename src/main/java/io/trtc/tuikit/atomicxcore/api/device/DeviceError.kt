/*
 * Last device error kind in DeviceState; NO_ERROR is its only value.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class DeviceError {
    NO_ERROR
}
