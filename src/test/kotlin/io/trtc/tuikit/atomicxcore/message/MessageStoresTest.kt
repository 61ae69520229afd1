/*
 * Exercises the message stores end to end under Robolectric. MessageInputStore sends,
 * MessageListStore fetches, pages and receives a conversation, and MessageActionStore recalls,
 * deletes and rejects the operations it cannot do. Each test takes a fresh conversation id from a
 * shared counter, so messages stored by other tests never show up. Callbacks run only when idle
 * drains the main looper. Assertions made before idle therefore see in-flight state, and those
 * made after it see finished work. Media messages point at temp files the test writes, and
 * download tests compare the local copies byte for byte with those files.
 */
package io.trtc.tuikit.atomicxcore.message

import android.os.Looper
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.CustomMessage
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageBody
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageFetchOption
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageMediaFileType
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.contact.loginAs
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageStoresTest {

    /**
     * success counts calls instead of flagging them, so a handler invoked twice reads 2. code and
     * desc stay null until a failure.
     */
    private class Result : CompletionHandler {
        var success = 0
        var code: Int? = null
        var desc: String? = null
        override fun onSuccess() { success++ }
        override fun onFailure(code: Int, desc: String) { this.code = code; this.desc = desc }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call takes the next counter value, so c2c_bob becomes c2c_bob_1 and then c2c_bob_2.
     * This keeps conversations apart across tests in one process.
     */
    private fun conversation(prefix: String) = prefix + "_" + NEXT.incrementAndGet()

    /**
     * Writes size bytes whose values follow the index modulo 251. Every file therefore has fixed,
     * known content to compare against after a send or a download.
     */
    private fun file(name: String, size: Int = 10): File =
        File.createTempFile(name, ".bin").apply { writeBytes(ByteArray(size) { (it % 251).toByte() }) }

    private fun text(value: String) = MessageInfo(messageType = MessageType.TEXT, messageBody = MessageBody(text = value))

    private fun image(path: String) =
        MessageInfo(messageType = MessageType.IMAGE, messageBody = MessageBody(originalImagePath = path))

    /**
     * Queues every message on one input store and drains the looper once after all are queued, so
     * every Result is complete when the list is returned.
     */
    private fun send(conversationID: String, vararg messages: MessageInfo): List<Result> {
        val input = MessageInputStore.create(conversationID)
        return messages.map { message -> Result().also { input.sendMessage(message, it) } }.also { idle() }
    }

    /**
     * Creates a new list store and fetches one page, 20 by default. It asserts that the fetch
     * reported success exactly once before returning the store.
     */
    private fun loadList(conversationID: String, option: MessageFetchOption = MessageFetchOption(pageCount = 20)): MessageListStore {
        val store = MessageListStore.create(conversationID)
        val result = Result()
        store.fetchMessageList(option, result)
        idle()
        assertEquals(1, result.success)
        return store
    }

    private fun MessageListStore.list() = messageListState.messageList.value

    @Test
    fun fetchPagesOlderMessagesNewestFirstUntilAShortPage() {
        val conversationID = conversation("c2c_bob")
        val sent = send(conversationID, text("one"), text("two"), text("three"), image(file("img").path))
        assertEquals(listOf(1, 1, 1, 1), sent.map { it.success })

        val store = MessageListStore.create(conversationID)
        val first = Result()
        // An OLDER fetch of page size 2 from the newest end takes the last two messages sent,
        // three and then the image, and keeps them in send order.
        store.fetchMessageList(MessageFetchOption(MessageFetchDirection.OLDER, 2), first)
        idle()
        assertEquals(1, first.success)
        assertEquals(listOf(MessageType.TEXT, MessageType.IMAGE), store.list().map { it.messageType })
        assertEquals("three", store.list()[0].messageBody?.text)
        assertTrue(store.messageListState.hasMoreOlderMessage.value)

        // A full page leaves the flag set; the empty page after it ends the older direction.
        store.fetchMoreMessageList(MessageFetchDirection.OLDER, Result())
        idle()
        // The second OLDER page is placed in front: one and two now come before three.
        assertEquals(listOf("one", "two", "three"), store.list().take(3).map { it.messageBody?.text })
        assertTrue(store.messageListState.hasMoreOlderMessage.value)
        val last = Result()
        store.fetchMoreMessageList(MessageFetchDirection.OLDER, last)
        idle()
        assertEquals(1, last.success)
        // The third fetch adds nothing, so the list stays at the four messages sent.
        assertEquals(4, store.list().size)
        assertFalse(store.messageListState.hasMoreOlderMessage.value)
    }

    @Test
    fun fetchNewerPagesOldestFirstAndEveryTypeRoundTrips() {
        val conversationID = conversation("group_g")
        val sound = file("snd")
        val doc = file("doc")
        val video = file("vid")
        val snapshot = file("snap")
        val sent = send(
            conversationID,
            text("hi"),
            image(file("img").path),
            MessageInfo(messageType = MessageType.SOUND, messageBody = MessageBody(soundPath = sound.path, soundDuration = 3)),
            MessageInfo(messageType = MessageType.FILE, messageBody = MessageBody(filePath = doc.path, fileName = "doc.txt")),
            MessageInfo(
                messageType = MessageType.VIDEO,
                messageBody = MessageBody(videoPath = video.path, videoSnapshotPath = snapshot.path, videoType = "mp4", videoDuration = 7)
            ),
            MessageInfo(messageType = MessageType.FACE, messageBody = MessageBody(faceName = "smile", faceIndex = 4)),
            MessageInfo(
                messageType = MessageType.CUSTOM,
                messageBody = MessageBody(customMessage = CustomMessage(byteArrayOf(1, 2), "card", null))
            )
        )
        assertEquals(List(7) { 1 }, sent.map { it.success })

        // A NEWER fetch of page size 4 starts from the oldest message and takes the first four in
        // send order. Nothing lies before them, so the older flag is false.
        val store = loadList(conversationID, MessageFetchOption(MessageFetchDirection.NEWER, 4))
        assertEquals(listOf(MessageType.TEXT, MessageType.IMAGE, MessageType.SOUND, MessageType.FILE), store.list().map { it.messageType })
        assertTrue(store.messageListState.hasMoreNewerMessage.value)
        assertFalse(store.messageListState.hasMoreOlderMessage.value)
        // The next NEWER page holds the remaining three. That is fewer than four, so the newer
        // flag is cleared.
        store.fetchMoreMessageList(MessageFetchDirection.NEWER, Result())
        idle()
        assertFalse(store.messageListState.hasMoreNewerMessage.value)

        // Indexes follow send order: text, image, sound, file, video, face, custom. Each field
        // read back must equal what was sent.
        val bodies = store.list().map { it.messageBody!! }
        assertEquals("hi", bodies[0].text)
        assertEquals(sound.path to 3, bodies[2].soundPath to bodies[2].soundDuration)
        assertEquals("doc.txt", bodies[3].fileName)
        assertEquals(listOf(video.path, snapshot.path, "mp4"), listOf(bodies[4].videoPath, bodies[4].videoSnapshotPath, bodies[4].videoType))
        assertEquals(7, bodies[4].videoDuration)
        assertEquals("smile" to 4, bodies[5].faceName to bodies[5].faceIndex)
        assertArrayEquals(byteArrayOf(1, 2), bodies[6].customMessage?.data)
        assertEquals("card", bodies[6].customMessage?.description)
        // All seven came from the logged-in user and reached SEND_SUCCESS.
        assertTrue(store.list().all { it.self && it.status == MessageStatus.SEND_SUCCESS })
    }

    @Test
    fun sendShowsSendingThenSentOrFailed() {
        val conversationID = conversation("c2c_ann")
        val self = conversation("me")
        // Logs in as a fresh user with a null handler, so the sender of the new message can be
        // compared with that id.
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1, self, "sig", null)
        idle()
        val store = loadList(conversationID)
        val input = MessageInputStore.create(conversationID)
        val ok = Result()
        input.sendMessage(text("hello"), ok)
        // The message is checked before idle. It is already in the list as SENDING, with an id, a
        // timestamp and a raw message, and its callback has not fired yet.
        val sending = store.list().single()
        assertEquals(MessageStatus.SENDING, sending.status)
        assertNotNull(sending.msgID)
        assertTrue(sending.self && sending.timestamp > 0 && sending.rawMessage != null)
        assertEquals(self, sending.sender)
        assertEquals(0, ok.success)
        idle()
        assertEquals(1, ok.success)
        assertEquals(MessageStatus.SEND_SUCCESS, store.list().single().status)
        // A fresh load from the server reports the same sender.
        assertEquals(self, loadList(conversationID).list().single().sender)

        val failed = Result()
        // Creating and then deleting a temp file gives a path with nothing behind it, so this
        // image send fails once the looper drains.
        val missing = file("gone").apply { delete() }
        input.sendMessage(image(missing.path), failed)
        idle()
        assertNotNull(failed.code)
        assertEquals(MessageStatus.SEND_FAIL, store.list().last().status)

        // once the file is there, the held message is sent again under its own id and stays one entry
        missing.writeBytes(ByteArray(1))
        val retry = Result()
        // The failed entry itself is passed back to sendMessage. Afterwards a fresh load from the
        // server shows both stored messages as sent.
        input.sendMessage(store.list().last(), retry)
        idle()
        assertEquals(1, retry.success)
        assertEquals(2, store.list().size)
        assertEquals(List(2) { MessageStatus.SEND_SUCCESS }, loadList(conversationID).list().map { it.status })
    }

    @Test
    fun bothUsersPageTheirChatAndAReceivedMessageIsAddedAsTheNewest() {
        val ann = conversation("ann")
        val ben = conversation("ben")
        loginAs(ann)
        // ann writes into ben's conversation; ben then writes into ann's.
        send("c2c_$ben", text("hi ben"))
        loginAs(ben)
        send("c2c_$ann", text("hi ann"))
        val chat = loadList("c2c_$ann")
        // ben's view lists both messages in send order, and self is true only for his own.
        assertEquals(listOf("hi ben" to false, "hi ann" to true), chat.list().map { it.messageBody?.text to it.self })
        loginAs(ann)
        assertEquals(listOf("hi ben" to true, "hi ann" to false), loadList("c2c_$ben").list().map { it.messageBody?.text to it.self })

        // ann's next message reaches ben's open chat as the server delivers it, through the message listeners
        send("c2c_$ben", text("still there?"))
        // The raw message of ann's latest send, taken from a fresh load, is what the listeners
        // receive.
        val raw = loadList("c2c_$ben").list().last().rawMessage!!
        loginAs(ben)
        // Calling each registered advanced message listener directly stands for delivery to ben.
        // The chat store loaded earlier appends the message last and marks it as not self.
        V2TIMManager.getMessageManager().advancedMsgListeners.forEach { it.onRecvNewMessage(raw) }
        assertEquals(listOf("hi ben", "hi ann", "still there?"), chat.list().map { it.messageBody?.text })
        assertFalse(chat.list().last().self)
    }

    @Test
    fun sendWithoutABuildableBodyFailsWith6017() {
        val conversationID = conversation("c2c_cid")
        val store = loadList(conversationID)
        val input = MessageInputStore.create(conversationID)
        // Each message lacks something the conversion needs: it has no body, it is a file with no
        // fileName, or it has no type. Every case fails with the same code and text.
        for (message in listOf(
            MessageInfo(messageType = MessageType.TEXT),
            MessageInfo(messageType = MessageType.FILE, messageBody = MessageBody(filePath = file("doc").path)),
            MessageInfo(messageType = null, messageBody = MessageBody(text = "x"))
        )) {
            val result = Result()
            input.sendMessage(message, result)
            // The failure is asserted before idle, so it is reported during the sendMessage call.
            assertEquals(6017, result.code)
            assertEquals("Failed to convert message", result.desc)
        }
        idle()
        // None of the failed sends added an entry to the list.
        assertTrue(store.list().isEmpty())
    }

    @Test
    fun recallAndDeleteChangeTheListAndReportSuccess() {
        val conversationID = conversation("c2c_dan")
        send(conversationID, text("a"), text("b"))
        val store = loadList(conversationID)
        val actions = MessageActionStore.create()

        val recalled = Result()
        // Recalling the first message changes only its status; the order and the count stay the
        // same.
        actions.recallMessage(store.list()[0], recalled)
        idle()
        assertEquals(1, recalled.success)
        assertEquals(listOf(MessageStatus.RECALLED, MessageStatus.SEND_SUCCESS), store.list().map { it.status })
        // The server keeps the recall: a fresh load sees it too.
        assertEquals(MessageStatus.RECALLED, loadList(conversationID).list()[0].status)

        val target = store.list()[1]
        val deleted = Result()
        actions.deleteMessage(target, deleted)
        idle()
        assertEquals(1, deleted.success)
        // Deleting removes the second entry from the open list, leaving only a.
        assertEquals(listOf("a"), store.list().map { it.messageBody?.text })
        assertEquals(1, loadList(conversationID).list().size)

        // A second delete of the same message fails on the server and publishes nothing.
        val again = Result()
        actions.deleteMessage(target, again)
        idle()
        assertNotNull(again.code)
        assertEquals(0, again.success)
        assertEquals(1, store.list().size)
    }

    @Test
    fun actionsWithoutRawMessageOrNotImplementedFailWith6017() {
        val actions = MessageActionStore.create()
        val results = List(4) { Result() }
        // A message with only an id, or an empty one, has no raw message, so delete and recall
        // fail. Pin and forward fail with the same code, and all four are checked after one drain.
        actions.deleteMessage(MessageInfo(msgID = "x"), results[0])
        actions.recallMessage(MessageInfo(), results[1])
        actions.pinMessage(MessageInfo(), true, results[2])
        actions.forwardMessages(emptyList(), io.trtc.tuikit.atomicxcore.api.message.MessageForwardType.SINGLE, listOf("c2c_x"), results[3])
        idle()
        assertEquals(List(4) { 6017 }, results.map { it.code })
        assertEquals("Message not found for operation", results[0].desc)
        assertEquals("Pin message not implemented yet", results[2].desc)
    }

    @Test
    fun downloadWritesTheFileIntoTheBody() {
        val conversationID = conversation("c2c_eve")
        // The image source is 200000 bytes, and the downloaded copy must match it byte for byte.
        val source = file("big", 200_000)
        val video = file("vid", 1000)
        val (snapshot, sound, doc) = listOf(file("snap", 20), file("snd", 30), file("doc", 40))
        send(
            conversationID,
            image(source.path),
            MessageInfo(
                messageType = MessageType.VIDEO,
                messageBody = MessageBody(videoPath = video.path, videoSnapshotPath = snapshot.path, videoType = "mp4")
            ),
            MessageInfo(messageType = MessageType.SOUND, messageBody = MessageBody(soundPath = sound.path)),
            MessageInfo(messageType = MessageType.FILE, messageBody = MessageBody(filePath = doc.path, fileName = "doc"))
        )
        val store = loadList(conversationID)

        val result = Result()
        // Downloading the original image writes a new local file and puts its path in the body in
        // place of the source path.
        store.downloadMessageResource(store.list()[0], MessageMediaFileType.ORIGINAL_IMAGE, result)
        idle()
        assertEquals(1, result.success)
        val local = store.list()[0].messageBody!!.originalImagePath!!
        assertNotEquals(source.path, local)
        assertArrayEquals(source.readBytes(), File(local).readBytes())

        // each kind lands in its own path field, as a local copy; the text stays empty
        listOf(1 to MessageMediaFileType.VIDEO_SNAPSHOT, 1 to MessageMediaFileType.VIDEO, 2 to MessageMediaFileType.SOUND, 3 to MessageMediaFileType.FILE)
            .forEach { (index, kind) -> store.downloadMessageResource(store.list()[index], kind, Result()) }
        // A single drain completes all four downloads queued above.
        idle()
        val bodies = store.list().map { it.messageBody!! }
        val paths = listOf(bodies[1].videoSnapshotPath, bodies[1].videoPath, bodies[2].soundPath, bodies[3].filePath)
        val sources = listOf(snapshot, video, sound, doc)
        assertEquals(sources.map { it.readBytes().toList() }, paths.map { File(it!!).readBytes().toList() })
        // No downloaded path equals a source path, so every kind was written as a new copy.
        assertTrue(paths.none { it in sources.map(File::getPath) })
        assertNull(bodies[1].text)
    }

    @Test
    fun downloadFailsForAMissingKindOrFile() {
        val conversationID = conversation("c2c_fay")
        val sound = file("snd")
        send(conversationID, MessageInfo(messageType = MessageType.SOUND, messageBody = MessageBody(soundPath = sound.path)))
        val store = loadList(conversationID)
        val message = store.list().single()

        val wrongKind = Result()
        // Asking a sound message for a FILE download fails before idle, as does a message without
        // a raw message.
        store.downloadMessageResource(message, MessageMediaFileType.FILE, wrongKind)
        assertEquals(6017, wrongKind.code)
        val noRaw = Result()
        store.downloadMessageResource(MessageInfo(msgID = "m"), MessageMediaFileType.SOUND, noRaw)
        assertEquals(6017, noRaw.code)

        // With the source deleted, the download fails after idle and the list entry stays equal to
        // the message it was before.
        sound.delete()
        val missing = Result()
        store.downloadMessageResource(message, MessageMediaFileType.SOUND, missing)
        idle()
        assertNotNull(missing.code)
        assertEquals(message, store.list().single())
    }

    /**
     * NEXT is shared by every test in the class, so conversation ids never repeat within a run.
     */
    companion object {
        private val NEXT = AtomicInteger()
    }
}
