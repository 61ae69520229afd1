/*
 * Changes one member's role on the server. It then updates that member in memberList and, for the
 * signed-in user, selfRole.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole

internal class SetMemberRoleCoroutine(
    private val store: GroupSettingStoreImpl,
    private val userID: String,
    private val role: GroupMemberRole,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        GroupSettingStoreImpl.setMemberRole(store, userID, role)
        // A user who is not in the loaded list is not added. Only the role of a matching entry
        // changes.
        store.memberList.value = store.memberList.value.map { if (it.userID == userID) it.copy(role = role) else it }
        // Keeps selfRole in step when the signed-in user's own role changes.
        if (userID == store.getSelfUserId()) store.selfRole.value = role
    }
}
