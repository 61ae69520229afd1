/*
 * Tests C2CSettingStore for one peer user: remark, contact status, blacklist, deleting a friend,
 * and the pinned and do-not-disturb flags taken from conversation changes. Separate store
 * instances for the same user check that a value comes from the server through fetch or check
 * calls, not just from the instance that changed it.
 */
package io.trtc.tuikit.atomicxcore.contact

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class C2CSettingStoreTest {

    @Test
    fun fetchUserInfoShowsContactAndTheRemarkThatWasSet() {
        val amy = uid("amy")
        val ben = uid("ben")
        makeFriends(amy, ben)
        // The remark is set through one instance and read through a fresh one after fetchUserInfo,
        // so the value must come from the fetch.
        ok { C2CSettingStore.create(ben).setUserRemark("Benny", it) }

        val store = C2CSettingStore.create(ben)
        ok { store.fetchUserInfo(it) }
        val state = store.c2cSettingState
        assertTrue(state.isContact.value)
        assertEquals("Benny", state.remark.value)
        assertFalse(state.isInBlacklist.value)
    }

    @Test
    fun blacklistAddCheckAndRemove() {
        loginAs(uid("dan"))
        val target = uid("eve")
        val store = C2CSettingStore.create(target)
        ok { store.addToBlacklist(it) }
        assertTrue(store.c2cSettingState.isInBlacklist.value)

        // A second instance learns the blacklist state only through checkBlacklistStatus, both
        // after adding and after removing.
        val other = C2CSettingStore.create(target)
        ok { other.checkBlacklistStatus(it) }
        assertTrue(other.c2cSettingState.isInBlacklist.value)

        ok { store.removeFromBlacklist(it) }
        assertFalse(store.c2cSettingState.isInBlacklist.value)
        ok { other.checkBlacklistStatus(it) }
        assertFalse(other.c2cSettingState.isInBlacklist.value)
    }

    @Test
    fun deleteFriendClearsContactAndKeepsPinned() {
        val fay = uid("fay")
        val gus = uid("gus")
        makeFriends(fay, gus)
        val store = C2CSettingStore.create(gus)
        ok { store.fetchUserInfo(it) }
        // the server reports the conversation pinned and muted
        V2TIMManager.getConversationManager().listeners.forEach {
            // The store follows conversation changes for the conversation with ID "c2c_" plus the
            // peer's user ID.
            it.onConversationChanged(listOf(V2TIMConversation("c2c_$gus", true, 2)))
        }
        assertTrue(store.c2cSettingState.isPinned.value)
        assertTrue(store.c2cSettingState.isNotDisturb.value)

        // Deleting the friend clears isContact but leaves the pinned flag alone. A new instance's
        // fetch confirms the user is no longer a contact.
        ok { store.deleteFriend(it) }
        assertFalse(store.c2cSettingState.isContact.value)
        assertTrue(store.c2cSettingState.isPinned.value)
        val again = C2CSettingStore.create(gus)
        ok { again.fetchUserInfo(it) }
        assertFalse(again.c2cSettingState.isContact.value)
    }
}
