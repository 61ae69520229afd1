/*
 * Runs a two-user flow under Robolectric. Each step starts an asynchronous store call with a
 * handler that prints the result, then drains the main looper so callbacks posted there have run
 * before the next line. One process switches between ann and ben by signing in again, so the
 * friend application written as ann is read as ben. Assertions come only at the end: the friend
 * list and the message texts read back.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's example: an app signs in, adds a friend, chats with them and reads the chat back. */
@RunWith(RobolectricTestRunner::class)
class ExampleTest {

    /**
     * Prints rather than asserts, so a failed step does not stop the test. Only single() and the
     * final assertions can fail it.
     */
    private class Printed(private val what: String) : CompletionHandler {
        override fun onSuccess() = println("$what: ok")
        override fun onFailure(code: Int, desc: String) = println("$what: failed $code $desc")
    }

    /**
     * Every store call goes through here, so each call is followed by a drain of the main looper.
     */
    private fun step(what: String, action: (CompletionHandler) -> Unit) {
        action(Printed(what))
        // Runs everything queued on the main looper so far, so results delivered there land before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun login(userID: String) {
        step("login $userID") { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig", it) }
        // Prints null if sign-in has not set a login user.
        println("signed in as ${LoginStore.shared.loginState.loginUserInfo.value?.userID}")
    }

    @Test
    fun example() {
        val contacts = ContactListStore.shared
        // ann sends the friend request to ben.
        login("ann")
        step("ask ben to be friends") { contacts.addFriend("ben", "Ben", "hi", it) }
        // ben is signed in to see and accept the pending application.
        login("ben")
        step("fetch friend applications") { contacts.fetchFriendApplicationList(it) }
        // single() throws unless exactly one application is pending, so a leftover or missing
        // application fails the test here.
        val application = contacts.contactListState.friendApplications.value.single()
        step("accept ${application.id}") { contacts.acceptFriendApplication(application, it) }
        // Back as ann, the friend list should now hold ben.
        login("ann")
        step("fetch friends") { contacts.fetchFriendList(it) }
        println("friends: ${contacts.contactListState.friends.value.map { it.contactID }}")

        // The input store and the list store are created for the same conversation ID, which the
        // sends and the fetch below both use.
        val input = MessageInputStore.create("c2c_ben")
        for (text in listOf("hello", "are you there?")) {
            // Each text becomes its own TEXT message, sent in list order.
            val message = MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody(text = text))
            step("send '$text'") { input.sendMessage(message, it) }
        }
        val chat = MessageListStore.create("c2c_ben")
        // A page of 20 is room enough for both messages.
        step("fetch messages") { chat.fetchMessageList(MessageFetchOption(pageCount = 20), it) }
        val texts = chat.messageListState.messageList.value.map { it.messageBody?.text }
        println("chat with ben: $texts")

        // Checks that ben is ann's only friend.
        assertEquals(listOf("ben"), contacts.contactListState.friends.value.map { it.contactID })
        // Expects send order, with the oldest message first.
        assertEquals(listOf("hello", "are you there?"), texts)
    }
}
