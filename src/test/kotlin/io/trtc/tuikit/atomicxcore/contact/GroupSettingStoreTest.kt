/*
 * Tests the group settings store against the contact backend under Robolectric. Each test builds a
 * fresh group with group(), which leaves the owner logged in and returns an unfetched store for
 * it. Each store operation runs through ok, which drains the main looper and asserts success; the
 * test then reads the store's state flows. Some tests log in as a member, or open a second store
 * for the same group, to check what the server kept rather than what one store cached.
 */
package io.trtc.tuikit.atomicxcore.contact

import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactType
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupSettingStoreTest {
    /**
     * Set by group(), so it may only be read after group() has run in the same test.
     */
    private lateinit var owner: String

    /** A group owned by a fresh user, with the given members, and its settings store. */
    private fun group(vararg members: String): GroupSettingStore {
        owner = uid("owner")
        val groupID = uid("grp")
        loginAs(owner)
        val infos = members.map { ContactInfo(it, ContactType.USER, null, null) }
        ok { contacts.createGroup("Work", "Crew", groupID, null, infos, it) }
        return GroupSettingStore.create(groupID)
    }

    /**
     * IDs in the store's current list order; callers compare sets where order does not matter.
     */
    private fun GroupSettingStore.ids() = groupSettingState.allMembers.value.map { it.userID }

    @Test
    fun membersAreListedAddedAndDeleted() {
        val (m1, m2, m3) = listOf(uid("m"), uid("m"), uid("m"))
        val store = group(m1, m2)
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        // The owner is listed although they were not among the members passed to createGroup.
        assertEquals(setOf(owner, m1, m2), store.ids().toSet())
        assertEquals(owner, store.groupSettingState.selfMemberInfo.value?.userID)

        // Add and delete change allMembers at once, before any refetch; deleteGroupMember takes
        // member entries, so the entry is looked up from state first.
        ok { store.addGroupMember(listOf(m3), it) }
        assertTrue(m3 in store.ids())
        val removed = store.groupSettingState.allMembers.value.single { it.userID == m1 }
        ok { store.deleteGroupMember(listOf(removed), it) }
        assertFalse(m1 in store.ids())
        // The refetch confirms that the server holds the same membership as the local list.
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        assertEquals(setOf(owner, m2, m3), store.ids().toSet())

        // a plain member sees its own entry as self
        loginAs(m2)
        // A second store for the same group, opened after switching users, so selfMemberInfo
        // follows the logged-in user.
        val seen = GroupSettingStore.create(store.groupID)
        ok { seen.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        assertEquals(m2, seen.groupSettingState.selfMemberInfo.value?.userID)
    }

    @Test
    fun memberListPagesUntilNoMoreRemain() {
        // 60 members plus the owner make 61. The first fetch returns 50 with more remaining, and
        // the second fetch brings the other 11.
        val store = group(*Array(60) { uid("p") })
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        assertEquals(50, store.ids().size)
        assertTrue(store.groupSettingState.hasMoreMembers.value)
        ok { store.fetchMoreGroupMemberList(it) }
        // toSet counts distinct IDs, so 61 means every member arrived across both pages.
        assertEquals(61, store.ids().toSet().size)
        assertFalse(store.groupSettingState.hasMoreMembers.value)
    }

    @Test
    fun profileAndOptionsAreSavedAndReloaded() {
        val store = group()
        ok { store.updateGroupProfile("New", "Read me", null, it) }
        // The null fields leave the name and notification from the previous update in place, as
        // the reload below shows.
        ok { store.updateGroupProfile(null, null, "http://face", it) }
        ok { store.setGroupJoinOption(GroupJoinOption.ANY, it) }
        val state = store.groupSettingState
        assertEquals(GroupJoinOption.ANY, state.joinOption.value)
        // Setting only the join option leaves the invite option at FORBID.
        assertEquals(GroupJoinOption.FORBID, state.inviteOption.value)
        ok { store.setGroupInviteOption(GroupJoinOption.AUTH, it) }

        // A new store reads everything back from the server, so these values do not come from the
        // first store's cache.
        val fresh = GroupSettingStore.create(store.groupID)
        ok { fresh.fetchGroupInfo(it) }
        val loaded = fresh.groupSettingState
        assertEquals("New", loaded.groupName.value)
        assertEquals("Read me", loaded.notification.value)
        assertEquals("http://face", loaded.avatarURL.value)
        assertEquals(GroupJoinOption.ANY, loaded.joinOption.value)
        assertEquals(GroupJoinOption.AUTH, loaded.inviteOption.value)
        assertEquals(GroupMemberRole.OWNER, loaded.currentUserRole.value)
    }

    @Test
    fun rolesMutesAndNameCard() {
        val (m1, m2) = listOf(uid("r"), uid("r"))
        val store = group(m1, m2)
        ok { store.fetchGroupMemberList(GroupMemberRole.ALL, it) }
        val state = store.groupSettingState
        // Reads the state on each call, so it reflects the latest update.
        fun member(id: String) = state.allMembers.value.single { it.userID == id }

        ok { store.setGroupMemberRole(m1, GroupMemberRole.ADMIN, it) }
        assertEquals(GroupMemberRole.ADMIN, member(m1).role)
        ok { store.setGroupMemberMuteTime(m2, 600, it) }
        // Only checks that a mute deadline was set, not its exact value.
        assertTrue(member(m2).muteUntil > 0)
        ok { store.setMuteAllMembers(true, it) }
        assertTrue(state.isAllMuted.value)
        ok { store.setSelfGroupNameCard("Boss", it) }
        assertEquals("Boss", member(owner).nameCard)
        ok { store.fetchSelfMemberInfo(it) }
        assertEquals("Boss", state.selfMemberInfo.value?.nameCard)

        ok { store.changeGroupOwner(m2, it) }
        // After handing over ownership, the old owner's local role drops to MEMBER.
        assertEquals(GroupMemberRole.MEMBER, state.currentUserRole.value)
    }

    @Test
    fun ownerDismissesTheGroup() {
        val store = group(uid("d"))
        ok { store.dismissGroup(it) }
        // Refetching the joined groups shows that the dismissed group is gone from the list.
        ok { contacts.fetchJoinedGroupList(it) }
        assertFalse(store.groupID in contacts.contactListState.groups.value.map { it.contactID })
    }
}
