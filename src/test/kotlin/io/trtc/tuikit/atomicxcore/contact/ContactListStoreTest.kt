/*
 * Tests the shared contact list store: friend applications, the blacklist, groups, group join
 * requests and quitting. The tests switch users with loginAs and read the same contactListState
 * afterwards, so the state shown is always that of whoever signed in last. Most calls go through
 * ok, and assertions follow straight after it.
 */
package io.trtc.tuikit.atomicxcore.contact

import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingStore
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactType
import io.trtc.tuikit.atomicxcore.api.contact.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.contact.GroupSettingStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContactListStoreTest {
    /**
     * A getter, so every read sees the contacts store's current state.
     */
    private val state get() = contacts.contactListState

    private fun friendIDs() = state.friends.value.map { it.contactID }
    private fun groupIDs() = state.groups.value.map { it.contactID }

    @Test
    fun addedFriendAppliesAndAcceptingMakesBothFriends() {
        val alice = uid("alice")
        val bob = uid("bob")
        loginAs(alice)
        // alice applies with the remark Bobby and the wording hello. Signed in as bob, the
        // application shows alice and that wording, with an unread count of 1.
        ok { contacts.addFriend(bob, "Bobby", "hello", it) }
        loginAs(bob)
        ok { contacts.fetchFriendApplicationList(it) }
        val application = state.friendApplications.value.single()
        assertEquals(alice, application.id)
        assertEquals("hello", application.addWording)
        assertEquals(1, state.friendApplicationUnreadCount.value)
        ok { contacts.clearFriendApplicationUnreadCount(it) }
        assertEquals(0, state.friendApplicationUnreadCount.value)

        // Accepting removes the application and adds alice to bob's friends. alice's own list then
        // shows bob titled with the remark Bobby.
        ok { contacts.acceptFriendApplication(application, it) }
        assertTrue(state.friendApplications.value.isEmpty())
        assertTrue(alice in friendIDs())

        loginAs(alice)
        ok { contacts.fetchFriendList(it) }
        assertEquals("Bobby", state.friends.value.single { it.contactID == bob }.title)
    }

    @Test
    fun refusedApplicationLeavesNoFriend() {
        val carol = uid("carol")
        val dave = uid("dave")
        loginAs(carol)
        // Remark and wording may both be null.
        ok { contacts.addFriend(dave, null, null, it) }
        loginAs(dave)
        ok { contacts.fetchFriendApplicationList(it) }
        ok { contacts.refuseFriendApplication(state.friendApplications.value.single(), it) }
        assertTrue(state.friendApplications.value.isEmpty())
        ok { contacts.fetchFriendList(it) }
        assertFalse(carol in friendIDs())
    }

    @Test
    fun blacklistFollowsChangesAndFetch() {
        val erin = uid("erin")
        val frank = uid("frank")
        loginAs(erin)
        // Adding and removing through C2CSettingStore update blackList without a fetch. The later
        // fetch then returns exactly frank.
        ok { C2CSettingStore.create(frank).addToBlacklist(it) }
        assertTrue(frank in state.blackList.value.map { it.contactID })
        ok { C2CSettingStore.create(frank).removeFromBlacklist(it) }
        assertFalse(frank in state.blackList.value.map { it.contactID })
        ok { C2CSettingStore.create(frank).addToBlacklist(it) }
        ok { contacts.fetchBlackList(it) }
        assertEquals(listOf(frank), state.blackList.value.map { it.contactID })
    }

    @Test
    fun createdGroupIsListedAndLookupsFillUserAndGroupInfo() {
        val gina = uid("gina")
        val groupID = uid("team")
        loginAs(gina)
        val member = ContactInfo(uid("hal"), ContactType.USER, null, null)
        // The group is created with type Work, name Team, the given ID, a description and one
        // member, and it is listed in groups right away.
        ok { contacts.createGroup("Work", "Team", groupID, "About us", listOf(member), it) }
        assertTrue(groupID in groupIDs())

        ok { contacts.fetchGroupInfo(groupID, it) }
        assertEquals("Team", state.groupInfo.value?.title)
        // the description is no avatar
        assertNull(state.groupInfo.value?.headIcon)
        ok { contacts.fetchUserInfo(member.contactID, it) }
        assertEquals(member.contactID, state.userInfo.value?.contactID)

        // an unknown group leaves no stale group
        ok { contacts.fetchGroupInfo(uid("nogroup"), it) }
        assertNull(state.groupInfo.value)
    }

    @Test
    fun joinRequestReachesTheOwnerWhoAcceptsIt() {
        val owner = uid("ivy")
        val joiner = uid("jack")
        val refused = uid("jill")
        val groupID = uid("club")
        loginAs(owner)
        ok { contacts.createGroup("Public", "Club", groupID, null, null, it) }
        // Under AUTH, joining needs approval, so the joiner's joined groups leave the group out
        // until the owner accepts.
        ok { GroupSettingStore.create(groupID).setGroupJoinOption(GroupJoinOption.AUTH, it) }

        loginAs(joiner)
        ok { contacts.joinGroup(groupID, "let me in", it) }
        ok { contacts.fetchJoinedGroupList(it) }
        assertFalse(groupID in groupIDs())

        // the owner's device is signed in when the server tells it of the next request
        loginAs(refused)
        // This join has no callback, and the owner's login is not awaited. idle() then lets both
        // finish before the applications are read.
        contacts.joinGroup(groupID, "let me in", null)
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, owner, "sig-$owner", null)
        idle()
        val applications = state.groupApplications.value.filter { it.groupID == groupID }
        // Both applications are listed in arrival order, and the unread count is 2.
        assertEquals(listOf(joiner, refused), applications.map { it.fromUser })
        assertEquals(2, state.groupApplicationUnreadCount.value)
        ok { contacts.clearGroupApplicationUnreadCount(it) }
        assertEquals(0, state.groupApplicationUnreadCount.value)
        // Accepting the first and refusing the second removes both from the owner's applications.
        ok { contacts.acceptGroupApplication(applications[0], it) }
        ok { contacts.refuseGroupApplication(applications[1], it) }
        assertTrue(state.groupApplications.value.none { it.groupID == groupID })

        // Only the accepted user finds the group in their joined list.
        for ((user, member) in listOf(joiner to true, refused to false)) {
            loginAs(user)
            ok { contacts.fetchJoinedGroupList(it) }
            assertEquals(member, groupID in groupIDs())
        }
    }

    @Test
    fun quitGroupDropsTheGroup() {
        val owner = uid("kim")
        val member = uid("lee")
        val groupID = uid("band")
        loginAs(owner)
        ok { contacts.createGroup("Work", "Band", groupID, null, listOf(ContactInfo(member, ContactType.USER, null, null)), it) }
        loginAs(member)
        ok { contacts.fetchJoinedGroupList(it) }
        assertTrue(groupID in groupIDs())
        // Quitting through GroupSettingStore drops the group from the list without a fetch, and a
        // fetch afterwards agrees.
        ok { GroupSettingStore.create(groupID).quitGroup(it) }
        assertFalse(groupID in groupIDs())
        ok { contacts.fetchJoinedGroupList(it) }
        assertFalse(groupID in groupIDs())
    }
}
