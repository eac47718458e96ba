/*
 * Tests relative reminder patterns from parsing to scheduling. "r" plus minutes is that long
 * before a due time, and "a" plus minutes is a time of day counted from midnight of the due date.
 * The patterns are resolved against due timestamps and turned into alarms in seconds. They are
 * recomputed when a task's due moves and built from parsed quick-add reminders.
 */
package app.relative

import app.alarm.Alarm
import app.alarm.AlarmCalculator
import app.alarm.AlarmFormatter
import app.nlp.ParsedReminder
import app.nlp.ReminderType
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import app.reminders.toTasks
import app.reminders3.ReminderScheduler
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RelativeReminderTest {
    private val zone = ZoneId.systemDefault()
    private val date = LocalDate.of(2030, 6, 12)
    private fun at(h: Int, m: Int, d: LocalDate = date) = ZonedDateTime.of(d, LocalTime.of(h, m), zone)
    /**
     * Two dues on the same date, one at 10:15 and one with no time, for the cases that need a
     * time.
     */
    private val timedDue = DueTimestamp.of(date, LocalTime.of(10, 15))!!
    private val dayDue = DueTimestamp.of(date, null)!!

    @Test
    fun patternsResolveAgainstTheDueTime() {
        // 10:15 minus 30 minutes is 9:45, and the 20 seconds of the base are dropped.
        assertEquals(at(9, 45), RelativePatternParser.resolve("r30m", at(10, 15).withSecond(20)))
        // a540m is 540 minutes after midnight of the base date, 9:00, whatever the base time.
        assertEquals(at(9, 0), RelativePatternParser.resolve("a540m", at(10, 15)))
        // 1500 minutes wraps within the day: 1500 − 1440 = 60 gives 1:00 on the same date, not the
        // next one.
        assertEquals(at(1, 0), RelativePatternParser.resolve("a1500m", at(10, 15)))
        // An unknown prefix resolves to null.
        assertNull(RelativePatternParser.resolve("x30m", at(10, 15)))
        // "Before" needs a due time; "on the day" works on a date alone.
        assertEquals(at(9, 45), RelativePatternParser.resolveIfApplicable("r30m", timedDue))
        assertNull(RelativePatternParser.resolveIfApplicable("r30m", dayDue))
        assertEquals(at(9, 0), RelativePatternParser.resolveIfApplicable("a540m", dayDue))
        assertEquals("r90m", RelativeReminder.parse("r90m")!!.toPattern())
        val alarm = Alarm.parse("r15m")!!
        // The alarm keeps its offset in seconds, so 15 minutes is 900.
        assertEquals(Alarm(RelativeRelation.BEFORE, 900), alarm)
        assertEquals("r15m", AlarmFormatter.format(alarm))
        // 10:15 minus 900 seconds is 10:00.
        assertEquals(at(10, 0), AlarmCalculator.calculate(alarm, at(10, 15)))
    }

    @Test
    fun remindersFollowAMovedDueDate() {
        val now = at(8, 0, date.minusDays(5))
        val relative = SingleReminder2.create(at(9, 45), EventType.TASK, "r30m")
        val fixed = SingleReminder2.create(at(7, 0), EventType.TASK, null)
        val newDue = DueTimestamp.of(date.plusDays(2), LocalTime.of(11, 0))
        // The relative reminder is recomputed from its pattern against the new due: 11:00 two days
        // later, minus 30 minutes, is 10:30.
        assertEquals(at(10, 30, date.plusDays(2)), ReminderScheduler.rescheduleReminder(relative, timedDue, newDue, now).timestamp)
        // A fixed reminder moves by the same gap as the due time: two days and 45 minutes.
        assertEquals(at(7, 45, date.plusDays(2)), ReminderScheduler.rescheduleReminder(fixed, timedDue, newDue, now).timestamp)
        // On a date-only due a "before" reminder becomes one at its old time of day.
        val onDay = ReminderScheduler.rescheduleReminder(relative, timedDue, DueTimestamp.of(date.plusDays(1), null), now)
        // Its old time, 9:45, is 585 minutes after midnight, so the pattern becomes a585m.
        assertEquals(at(9, 45, date.plusDays(1)) to "a585m", onDay.timestamp to onDay.relativeTime)
        // Reminders with the same relative time collapse into one.
        assertEquals(1, ReminderScheduler.dedupeReminders(listOf(relative, relative.copy(id = "2")), timedDue, newDue, now).size)
    }

    @Test
    fun parsedRemindersBecomeTaskReminders() {
        fun parsed(type: ReminderType, relative: String) = ParsedReminder(relative, relative, type, relative, null, true, false)
        val parsed = listOf(parsed(ReminderType.BEFORE, "r30m"), parsed(ReminderType.ON_DAY, "a540m"))
        // Against the 10:15 due, r30m gives 9:45 and a540m gives 9:00.
        assertEquals(listOf(at(9, 45), at(9, 0)), toTasks(parsed, timedDue).map { it.timestamp })
        // With no due, nothing can be resolved and no task reminders are made.
        assertEquals(emptyList<SingleReminder2>(), toTasks(parsed.take(1), null))
    }
}
