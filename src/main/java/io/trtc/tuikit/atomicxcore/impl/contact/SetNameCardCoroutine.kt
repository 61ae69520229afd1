/*
 * Sets the signed-in user's name card in the group, then copies it onto their entry in memberList.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class SetNameCardCoroutine(
    private val store: GroupSettingStoreImpl,
    private val nameCard: String?,
    handler: CompletionHandler?
) : GroupSettingCoroutine(handler) {
    override suspend fun run() {
        GroupSettingStoreImpl.setNameCard(store, nameCard)
        val selfID = store.getSelfUserId()
        // A null nameCard is copied as null. If the user is not in the loaded list, nothing
        // changes.
        store.memberList.value = store.memberList.value.map { if (it.userID == selfID) it.copy(nameCard = nameCard) else it }
    }
}
