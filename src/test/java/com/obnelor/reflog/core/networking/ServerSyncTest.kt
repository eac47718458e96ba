package com.obnelor.reflog.core.networking

import app.tags.MiniTag
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.TaskSource
import com.obnelor.reflog.R
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.networking.repository.PreferencesSyncLogger
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl
import com.obnelor.reflog.features.board.BoardItemFactory
import com.obnelor.reflog.features.user.account.AccountPageFragment
import com.obnelor.reflog.testing.OtherDevice
import com.obnelor.reflog.testing.confirmDialog
import com.obnelor.reflog.testing.logIn
import com.obnelor.reflog.testing.screen
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.tap
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.withServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import notes.ItemStatus
import notes.NoteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import priority.Priority
import session.SessionManager
import java.util.concurrent.TimeUnit

/**
 * J30: what a signed-in install saves (a list, a tag, a task in both) reaches the server by the
 * app's update queue; a tag that another device adds reaches the app by its poll; and a fresh
 * install (the user signs out, which clears the local data, and logs in again) pulls all of it.
 */
@RunWith(RobolectricTestRunner::class)
class ServerSyncTest {

    /** Store work off the main thread, as the app runs it; the main looper keeps running meanwhile. */
    private fun <T> io(block: suspend () -> T): T {
        val work = GlobalScope.async(Dispatchers.IO) { block() }
        while (!work.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return runBlocking { work.await() }
    }

    private fun tagNames() = io { TagRepositoryImpl.getInstance().let { tags -> tags.getTagsByIds(tags.allIds()).map { it.name }.toSet() } }

    private fun notes() = io { NoteRepositoryImpl.getInstance().let { notes -> notes.allIds().mapNotNull { notes.getNote(it) } } }

    private fun listNames() = io { BoardListRepositoryProvider.getInstance().getActiveListModels().map { it.name }.toSet() }

    @Test
    fun pushedChangesReachTheServerThePollAndAFreshInstall() {
        withServer { server, log ->
            val phone = OtherDevice(server.baseUrl!!, "cy@example.org", "pass-1", register = true)
            var activity = logIn(startOnTab("settings").get(), "cy@example.org", "pass-1")

            // saved in the app's stores, as the board and the note editor save them
            io {
                val list = BoardListRepositoryProvider.getInstance().saveListAsync(BoardItemFactory.createBoardItem("Garden", null, 1f))!!
                val now = System.currentTimeMillis()
                TagRepositoryImpl.getInstance().upsertTag(Tag(id = "tag-1", name = "outdoor", description = "", createdAt = now, updatedAt = now, isDeleted = 0))
                val task = Note2(id = "", title = "Water the roses", description = "", type = NoteType.TASK, taskStatus = ItemStatus.PENDING,
                    priority = Priority.UNPRIORITZED, list = NoteBoardList(list.id, 1f), generatedBy = TaskSource.USER, deleted = false)
                NoteRepositoryImpl.getInstance().saveFullNote(task, setOf(MiniTag("tag-1", null, "outdoor", null, false)), emptySet())
            }
            // the update queue flushes 10 s after the app resumed
            assertTrue(waitUntil(30_000) { listOf("POST /board_lists", "POST /tags", "POST /notes").all { log.requests(it).isNotEmpty() } })

            // another device adds a tag; the app's next poll, 90 s on, pulls it
            phone.send("POST", "/tags", """{"tags":[{"id":"phone-1","name":"from the phone","description":"","created_at":1,"updated_at":1,"is_deleted":0}]}""")
            // 91 s pass: on the looper's clock (the poll's delay) and on the wall clock that the poll's
            // throttle compares with the time of the last poll in the sync log
            val polls = log.requests("GET /polling").size
            PreferencesSyncLogger.instance.apply { putDouble("sync_poll_called", getDouble("sync_poll_called") - 91) }
            ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS)
            assertTrue(waitUntil { "from the phone" in tagNames() })
            assertTrue(log.requests("GET /polling").size > polls)

            // signing out clears the local data (all of it was pushed, so the app says so)
            activity.tap(R.id.user_account_layout)
            activity.screen<AccountPageFragment>().tap(R.id.sign_out_btn)
            assertTrue(confirmDialog("Your data is synced. Do you want to log out?"))
            assertTrue(waitUntil { !SessionManager.getInstance().isLoggedIn() && tagNames().isEmpty() && notes().isEmpty() })


            activity = logIn(activity, "cy@example.org", "pass-1")
            assertEquals(setOf("outdoor", "from the phone"), tagNames())
            assertEquals(setOf("Garden"), listNames())
            val task = notes().single()
            assertEquals("Water the roses", task.title)
            assertEquals(setOf("outdoor"), task.tags.map { it.name }.toSet())
            assertTrue(task.list != null)
        }
    }
}
