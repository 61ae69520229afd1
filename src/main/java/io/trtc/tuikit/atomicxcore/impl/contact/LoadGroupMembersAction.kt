/*
 * Reloads the first page of group members for a role filter, starting again at sequence 0. The
 * page is deduplicated by userID and published as the member list. It is also searched for the
 * current user's entry, and its size becomes the member count.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.impl.common.CoreException
import kotlinx.coroutines.CoroutineScope

internal class LoadGroupMembersAction(
    private val store: GroupSettingStoreImpl,
    private val role: GroupMemberRole,
    private val handler: CompletionHandler?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = execute()

    suspend fun execute() {
        try {
            // hasMoreMembers below reads nextSeq after the fetch, so it is cleared first to avoid
            // reusing an older paging position.
            store.nextSeq = 0L
            store.memberFilterRole = role

            val members = store.fetchMemberPage(role, 0L)
            val deduplicated = members.distinctBy { it.userID }
            store.memberList.value = deduplicated
            store.selfMemberInfo.value = deduplicated.find { it.userID == store.getSelfUserId() }
            // This overwrites any count loaded from group info with the size of this deduplicated
            // page only.
            store.memberCount.value = deduplicated.size
            // a positive next sequence means more members remain to be loaded
            store.hasMoreMembers.value = store.nextSeq > 0

            handler?.onSuccess()
        } catch (e: CoreException) {
            handler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
