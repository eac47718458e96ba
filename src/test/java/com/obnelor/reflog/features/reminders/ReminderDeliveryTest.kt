package com.obnelor.reflog.features.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.widget.TextView
import app.reminder.model.EventType
import app.reminder.model.Reminder2
import app.reminder.model.SingleReminder2
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.features.reminders.snooze.SnoozeActivity
import com.obnelor.reflog.features.settings.notifications.formatDuration
import com.obnelor.reflog.testing.allowNotifications
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.storeList
import com.obnelor.reflog.testing.storeTask
import com.obnelor.reflog.testing.views
import com.obnelor.reflog.testing.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notes.ItemStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Job: reminder delivery. The alarm that the app sets for a repeating reminder posts its
 * notification; its Complete action stores the reminder's task as done; its Snooze action opens
 * SnoozeActivity, where a picked duration sets the alarm again for that time. A task's reminder
 * posts a notification whose expanded view shows the task title, with its list as summary.
 */
@RunWith(RobolectricTestRunner::class)
class ReminderDeliveryTest {

    @Test
    fun alarmPostsNotificationCompleteStoresDoneTaskSnoozeRearms() {
        allowNotifications()
        val now = ZonedDateTime.now()
        val reminder = runBlocking(Dispatchers.IO) {
            ReminderRepositoryImpl.getInstance().saveReminderWithTags(Reminder2(
                id = "", title = "Stretch", description = "", repeatMode = RepeatMode.DAILY,
                secondsOfDay = LocalTime.now().withSecond(0).withNano(0), metadata = RepetitionMetadata.createDefault(),
                tags = emptySet(), enabled = true, startDate = LocalDate.now(), endTimestamp = null, createdAt = now,
                updatedAt = now, createNoteWhenDone = true, deleted = false, showInTimeline = true, skipSync = false
            ), emptySet(), emptySet())
        }
        // The app arms every reminder's alarm as its process starts.
        runBlocking { ReminderAdder.addReminders(context) }
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        fun alarmsFor(snooze: Boolean) = alarms.scheduledAlarms.filter {
            val intent = shadowOf(it.operation).savedIntent
            intent.getStringExtra("reminder_id") == reminder.id && intent.getBooleanExtra("snooze", false) == snooze
        }

        // The alarm goes off: the notification is posted.
        alarmsFor(false).single().operation!!.send()
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertTrue(waitUntil { manager.getNotification("reminders", reminder.id.hashCode()) != null })
        val notification = manager.getNotification("reminders", reminder.id.hashCode())
        assertEquals("Stretch", notification.extras.getCharSequence("android.title").toString())

        // Complete: a task "Stretch" is stored as done.
        notification.actions.first { it.title == "Complete" }.actionIntent.send()
        assertTrue(waitUntil {
            runBlocking(Dispatchers.IO) {
                NoteRepositoryImpl.getInstance().let { repo -> repo.allIds().mapNotNull { repo.getNote(it) } }
            }.any { it.title == "Stretch" && it.taskStatus == ItemStatus.DONE }
        })

        // Snooze: SnoozeActivity opens its sheet; 30 minutes sets the snooze alarm 30 minutes on.
        notification.actions.first { it.title == "Snooze" }.actionIntent.send()
        val started = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(SnoozeActivity::class.java.name, started.component?.className)
        Robolectric.buildActivity(SnoozeActivity::class.java, started).setup()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val label = context.formatDuration(30)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        views(sheet).filterIsInstance<TextView>().first { it.text.toString() == label }.performClick()
        idle()
        val snoozed = alarmsFor(true).single()
        val expected = System.currentTimeMillis() + 30 * 60_000
        assertTrue(Math.abs(snoozed.triggerAtMs - expected) < 90_000)

        // A task in list "Groceries" with a note and a reminder: its alarm posts a notification
        // whose expanded view is headed by the task title, with the list as its summary line.
        val task = runBlocking(Dispatchers.IO) {
            NoteRepositoryImpl.getInstance().saveFullNote(storeTask("Buy milk", date = null, listId = storeList("Groceries")).copy(
                description = "Oat milk, two litres",
                reminders = listOf(SingleReminder2.create(ZonedDateTime.now().plusHours(1), EventType.TASK, null))
            ), emptySet(), emptySet())
        }
        val taskReminderId = task.reminders.single().id
        runBlocking { ReminderAdder.addReminders(context) }
        alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getStringExtra("single_reminder_id") == taskReminderId }
            .operation!!.send()
        assertTrue(waitUntil { manager.getNotification("task_reminders", taskReminderId.hashCode()) != null })
        val taskNotification = manager.getNotification("task_reminders", taskReminderId.hashCode())
        assertEquals("Buy milk", taskNotification.extras.getCharSequence("android.title.big").toString())
        assertEquals("#Groceries", taskNotification.extras.getCharSequence("android.summaryText").toString())
    }
}
