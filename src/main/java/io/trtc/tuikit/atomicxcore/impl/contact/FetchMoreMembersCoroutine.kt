/*
 * Loads one more page of group members into the store, reusing the role filter and paging cursor
 * that the previous fetch left behind.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** Appends the next page of the list that fetchGroupMemberList started; with no next page, nothing. */
internal class FetchMoreMembersCoroutine(
    private val store: GroupSettingStoreImpl,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        // A cursor of 0 means there is no further page, so the step succeeds without touching
        // state.
        if (store.nextSeq == 0L) return
        val page = store.fetchMemberPage(store.memberFilterRole, store.nextSeq)
        // distinctBy keeps the first copy, so an already listed member wins: [a, b] plus page [b,
        // c] gives [a, b, c].
        store.memberList.value = (store.memberList.value + page).distinctBy { it.userID }
        // Read after the fetch, so it reflects the cursor that fetchMemberPage left.
        store.hasMoreMembers.value = store.nextSeq > 0
    }
}
