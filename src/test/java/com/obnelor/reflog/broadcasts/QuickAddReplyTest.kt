package com.obnelor.reflog.broadcasts

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.notification.NotificationPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executors

/**
 * Job: quick add from the notification shade. A reply typed into the "create task" notification
 * with the Tomorrow action reaches the app's receiver, which stores a dated task with its reminder
 * and replaces the notification (tag "create_task", id 1308) by the "saved" one.
 */
@RunWith(RobolectricTestRunner::class)
class QuickAddReplyTest {

    @Test
    fun aTomorrowReplyStoresADatedTaskAndShowsTheSavedNotification() {
        val app = ReflogApp.getInstance()
        NotificationPreferences.getInstance().setQuickAddActivated(true)
        val intent = Intent(app, CreateTaskQuickAddBroadcastReceiver::class.java)
            .setAction(CreateTaskQuickAddBroadcastReceiver.ACTION_REPLY_TOMORROW)
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("quick_add_task_title").build()), intent,
            Bundle().apply { putCharSequence("quick_add_task_title", "  Call the plumber ") })

        CreateTaskQuickAddBroadcastReceiver().onReceive(app, intent)

        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 10_000
        while (manager.getNotification("create_task", 1308) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val shown = manager.getNotification("create_task", 1308)
        assertNotNull(shown)
        assertEquals("Task saved", shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())

        // Room refuses the main thread, as on a device.
        val notes = Executors.newSingleThreadExecutor().submit<List<app.tasks.Note2>> {
            NoteRepositoryImpl.getInstance().let { repo -> repo.allIds().mapNotNull { repo.getNote(it) } }
        }.get()
        val note = notes.single { it.title == "Call the plumber" }
        assertEquals("Call the plumber", note.title)
        assertNotNull(note.timestamp)
        assertEquals(1, note.reminders.size)
    }
}
