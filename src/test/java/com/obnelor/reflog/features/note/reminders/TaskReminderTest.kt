package com.obnelor.reflog.features.note.reminders

import android.app.AlarmManager
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertTrue
import timeline.TimelineTimeOption
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * J17: a task due tomorrow at 8:00 keeps the editor's relative reminder (15 min before); another
 * task gets an absolute one from the date and time pickers, where a time already past is refused
 * with a snackbar. Once saved, each reminder has its alarm in AlarmManager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class TaskReminderTest {

    private fun openEditor(activity: androidx.fragment.app.FragmentActivity, title: String) {
        windowViews().first { it.id == R.id.fab }.performLongClick()
        check(waitUntil { activity.shown<NoteFragment>() != null })
        typeAny(R.id.title, title)
    }

    private fun save(activity: androidx.fragment.app.FragmentActivity) {
        tapAny(R.id.more_options_cta)
        tapAny(R.id.save_cta)
        check(waitUntil { activity.shown<NoteFragment>() == null })
    }

    @Test
    fun relativeAndAbsoluteRemindersScheduleAlarms() {
        // New tasks take the current time, as the user can choose in Settings, so the default reminder
        // shows at any hour (the suggested time of the default setting ends at 22:00).
        SettingsPreferences.getInstance().setTaskDefaultTime("timeline", TimelineTimeOption.CURRENT_TIME)
        val activity = startMain().get()
        val tomorrow = LocalDate.now().plusDays(1)
        openEditor(activity, "Pay rent")
        assertTrue(shows(activity, "15 min"))
        tapAny(R.id.note_date)
        pickDay(tomorrow)
        tapAny(R.id.note_time)
        activity.pickTime(8, 0)
        save(activity)

        openEditor(activity, "Call the bank")
        tapAny(R.id.remove_button)
        assertTrue(clickInWindows("Set a reminder"))
        assertTrue(clickInWindows("Pick a date and time"))
        pickDay(LocalDate.now())
        activity.pickTime(0, 0)
        assertTrue(waitUntil { shows(activity, "This time has already passed") })
        assertTrue(clickInWindows("Set a reminder"))
        assertTrue(clickInWindows("Pick a date and time"))
        pickDay(tomorrow)
        activity.pickTime(9, 30)
        save(activity)

        fun at(time: LocalTime) = tomorrow.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        assertTrue(waitUntil { alarms.scheduledAlarms.map { it.triggerAtTime }.containsAll(setOf(at(LocalTime.of(7, 45)), at(LocalTime.of(9, 30)))) })
    }
}
