package com.obnelor.reflog.features.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import app.reminder.model.Reminder2
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
import com.obnelor.reflog.testing.allowNotifications
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.clickNode
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.pickTime
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.turnOnRemoteFlag
import com.obnelor.reflog.testing.views
import com.obnelor.reflog.testing.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Job: standalone repeating reminders, from the Settings tab's "Repeating reminders" row. An empty
 * title is refused; saving sets the reminder's alarm at once (the quota card counts them);
 * switching one off cancels its alarm; deleting one from its details screen removes it with its
 * alarm; one made for later today, at any second of a minute, rings today.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // the list's banners and rows all on screen
class RepeatingRemindersTest {

    /** Titles of the reminders that have an alarm set (the alarm's intent carries "reminder_id"). */
    private fun armedTitles(): Set<String> {
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val ids = alarms.mapNotNull { shadowOf(it.operation).savedIntent.getStringExtra("reminder_id") }
        return stored().filter { it.id in ids }.map { it.title }.toSet()
    }

    private fun stored() = runBlocking(Dispatchers.IO) { ReminderRepositoryImpl.getInstance().getAllReminders2() }

    @Test
    fun createSwitchOffAndDeleteReminders() {
        allowNotifications()
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Repeating reminders"))
        assertTrue(waitUntil { shows(activity, "No reminders yet") })

        fun shown(id: Int): View? = views(activity.window.decorView).firstOrNull { it.id == id }
        fun save(title: String) {
            (shown(R.id.reminder_title) as EditText).setText(title)
            shown(R.id.save)!!.performClick()
        }
        fun create(title: String) {
            shown(R.id.fab)!!.performClick()
            assertTrue(waitUntil { shown(R.id.reminder_title) != null })
            save(title)
        }

        // An empty title is refused: the error shows, the editor stays and nothing is stored.
        create(" ")
        assertTrue(waitUntil { shows(activity, "Give the reminder a title") })
        assertTrue(stored().isEmpty())
        save("Take vitamins")
        assertTrue(waitUntil { shows(activity, "Take vitamins") && shown(R.id.reminder_title) == null })
        assertEquals(setOf("Take vitamins"), armedTitles())
        // The quota card counts the reminders stored.
        assertTrue(waitUntil { shows(activity, "Free items used: 1") })

        create("Water the plants")
        assertTrue(waitUntil { shows(activity, "Water the plants") && shown(R.id.reminder_title) == null })
        assertEquals(setOf("Take vitamins", "Water the plants"), armedTitles())
        assertTrue(waitUntil { shows(activity, "Free items used: 2") })

        // Switched off in the list: stored disabled, its alarm cancelled.
        val row = views(activity.window.decorView).filterIsInstance<android.widget.TextView>().first { it.text == "Water the plants" }
        var parent = row.parent as View
        while (parent.findViewById<View>(R.id.Ic) == null) parent = parent.parent as View
        parent.findViewById<View>(R.id.Ic).performClick()
        assertTrue(waitUntil { armedTitles() == setOf("Take vitamins") })
        assertFalse(stored().single { it.title == "Water the plants" }.enabled)

        // Deleted from its details screen (Delete, then confirm).
        fun delete(title: String) {
            assertTrue(clickListRow(activity, title) || clickNode(activity, title))
            assertTrue(waitUntil { views(activity.window.decorView).any { it.contentDescription == "Delete" } })
            views(activity.window.decorView).first { it.contentDescription == "Delete" }.performClick()
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        // Each snackbar is a view of its own: those seen in a few seconds are the messages shown.
        fun deletedMessages(): Int {
            val seen = mutableSetOf<View>()
            waitUntil(4_000) { seen += views(activity.window.decorView).filter { it is TextView && it.text.toString() == "Reminder deleted" }; false }
            return seen.size
        }
        delete("Take vitamins")
        assertTrue(waitUntil { !shows(activity, "Take vitamins") && shows(activity, "Water the plants") })
        assertFalse(stored().any { it.title == "Take vitamins" && !it.deleted })
        assertEquals(emptySet<String>(), armedTitles())
        assertEquals(1, deletedMessages())
        // A second delete shows its message once more, not twice; the list opened afresh shows none.
        delete("Water the plants")
        assertTrue(waitUntil { !shows(activity, "Water the plants") })
        assertEquals(1, deletedMessages())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(clickListRow(activity, "Repeating reminders"))
        assertTrue(waitUntil { shows(activity, "No reminders yet") })
        assertEquals(0, deletedMessages())

        // One made for later today rings today, its editor opened in the first half of a minute
        // (where the opening time rounds down to one already passed).
        assertTrue(waitUntil(40_000) { LocalTime.now().second in 1..20 })
        shown(R.id.fab)!!.performClick()
        assertTrue(waitUntil { shown(R.id.reminder_title) != null })
        val at = LocalTime.now().plusMinutes(2).withSecond(0).withNano(0)
        shown(R.id.reminder_time)!!.performClick()
        activity.pickTime(at.hour, at.minute)
        save("Call mum")
        assertTrue(waitUntil { shows(activity, "Call mum") && shown(R.id.reminder_title) == null })
        val reminder = stored().single { it.title == "Call mum" }
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.getStringExtra("reminder_id") == reminder.id }
        assertEquals(ZonedDateTime.of(LocalDate.now(), at, ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtMs)
        alarm.operation!!.send()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertTrue(waitUntil { posted.getNotification("reminders", reminder.id.hashCode()) != null })

        // The list's newer generation (a remote flag) shows "Reminder deleted" too when a delete
        // brings it back.
        turnOnRemoteFlag("and_repeating_lists_v2")
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(clickListRow(activity, "Repeating reminders"))
        assertTrue(waitUntil { shows(activity, "Call mum") })
        delete("Call mum")
        assertTrue(waitUntil { shows(activity, "Reminder deleted") })
    }

    @Test
    fun aReminderMadeAndOneEditedTogetherBothShow() {
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Repeating reminders"))
        assertTrue(waitUntil { shows(activity, "No reminders yet") })
        val now = ZonedDateTime.now()
        fun reminder(id: String, title: String) = Reminder2(
            id = id, title = title, description = "", repeatMode = RepeatMode.DAILY,
            secondsOfDay = LocalTime.NOON, metadata = RepetitionMetadata.createDefault(),
            tags = emptySet(), enabled = false, startDate = LocalDate.now(), endTimestamp = null, createdAt = now,
            updatedAt = now, createNoteWhenDone = false, deleted = false, showInTimeline = false, skipSync = true
        )
        ResultBus.instance().post("user reminder created", ResultBusEvents.wrap(reminder("a", "Yoga")))
        assertTrue(waitUntil { shows(activity, "Yoga") })
        // The details screen's events for a new reminder and an edited one, before the list has
        // published the first: the list shows both.
        ResultBus.instance().post("user reminder created", ResultBusEvents.wrap(reminder("b", "Drink water")))
        ResultBus.instance().post("reminder updated", ResultBusEvents.wrap(reminder("a", "Yoga class")))
        assertTrue(waitUntil { shows(activity, "Drink water") && shows(activity, "Yoga class") })
    }

    @Test
    @Config(qualifiers = "h360dp") // the editor taller than the screen
    fun tickingABoxKeepsTheEditorScrolled() {
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Repeating reminders"))
        assertTrue(waitUntil { shows(activity, "No reminders yet") })
        fun shown(id: Int): View? = views(activity.window.decorView).firstOrNull { it.id == id }
        shown(R.id.fab)!!.performClick()
        assertTrue(waitUntil { shown(R.id.reminder_title) != null })
        idle()
        val editor = views(activity.window.decorView).filterIsInstance<NestedScrollView>().single { it.id == R.id.container }
        editor.scrollTo(0, 10_000)
        assertTrue(editor.scrollY > 0)
        shown(R.id.show_in_timeline)!!.performClick()
        idle()
        assertTrue(editor.scrollY > 0)
    }
}
