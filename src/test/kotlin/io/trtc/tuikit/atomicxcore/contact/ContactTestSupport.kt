/*
 * Helpers for the contact tests. Each store call gets an Outcome as its completion handler, the
 * main looper is drained so the handler has run, and the result code is read or asserted to be 0.
 * Users get unique IDs and are switched by logging out and back in.
 */
package io.trtc.tuikit.atomicxcore.contact

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactListStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/** Records how a store call completed: code 0 on success, null while pending. */
class Outcome : CompletionHandler {
    /**
     * Stays null if neither callback ran, which is what call returns when the store never
     * completes.
     */
    var code: Int? = null

    override fun onSuccess() {
        code = 0
    }

    override fun onFailure(code: Int, desc: String) {
        this.code = code
    }
}

private val counter = AtomicInteger()

/**
 * One counter serves the whole test process, so IDs never repeat: on a fresh counter, uid("m")
 * twice gives m1, then m2.
 */
fun uid(prefix: String) = "$prefix${counter.incrementAndGet()}"

/**
 * Five passes, so work posted by callbacks in an earlier pass is delivered too.
 */
fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

/** Runs a store call, lets the main looper deliver everything, and returns how it completed. */
fun call(block: (CompletionHandler) -> Unit): Outcome {
    val outcome = Outcome()
    block(outcome)
    idle()
    return outcome
}

fun ok(block: (CompletionHandler) -> Unit) = assertEquals(0, call(block).code)

fun loginAs(userID: String) {
    // Logout's result is not checked; only the login that follows must succeed.
    call { LoginStore.shared.logout(it) }
    ok { LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "sig-$userID", it) }
}

val contacts: ContactListStore get() = ContactListStore.shared

/** a applies, b accepts; a is logged in afterwards. */
fun makeFriends(a: String, b: String) {
    loginAs(a)
    ok { contacts.addFriend(b, null, "hi", it) }
    loginAs(b)
    ok { contacts.fetchFriendApplicationList(it) }
    // The application is only in the list after b's fetch above; first throws if none came from a.
    val application = contacts.contactListState.friendApplications.value.first { it.id == a }
    ok { contacts.acceptFriendApplication(application, it) }
    loginAs(a)
}
