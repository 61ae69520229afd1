/*
 * A user or group entry in the contact lists; contactType says which.
 */
package io.trtc.tuikit.atomicxcore.api.contact

data class ContactInfo(
    val contactID: String,
    val contactType: ContactType,
    val headIcon: String?,
    val title: String?
)
