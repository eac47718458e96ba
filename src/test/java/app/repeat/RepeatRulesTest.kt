/*
 * Tests the repeat rules behind reminders and repeating tasks. NextDateFinder returns the first
 * matching date on or after a given day. RepetitionMetadata.validate decides whether a date
 * belongs to a series counted from its start, with an interval and an optional end. evaluate
 * applies the same checks to a whole reminder together with its enabled flag. The metadata also
 * keeps its rules through JSON, where older fields and bad zones are handled on parsing.
 */
package app.repeat

import app.calendar.YearDay
import app.reminder.model.createReminder
import app.reminder.model.evaluate
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RepeatRulesTest {
    /**
     * Default metadata, on which DAILY matches every day from the start.
     */
    private val base = RepetitionMetadata.createDefault()
    private fun day(month: Int, day: Int, year: Int = 2024) = LocalDate.of(year, month, day)
    private fun valid(metadata: RepetitionMetadata, mode: RepeatMode, start: LocalDate, date: LocalDate, end: ZonedDateTime? = null) =
        metadata.validate(date, mode, start, end).valid

    @Test
    fun nextDateFollowsEachMode() {
        // A day that already matches is returned as it is, as the DAILY case shows; otherwise the
        // next match or null is returned.
        val find = NextDateFinder::findNextForDate
        // 2024-04-08 is a Monday; only Wednesday is picked.
        assertEquals(day(4, 8), find(base, RepeatMode.DAILY, day(4, 8)))
        // Weekday lists count from Monday as 0, so weekWithDay(2) is Wednesday the 10th, two days
        // after Monday the 8th.
        assertEquals(day(4, 10), find(base.copy(weekly = WeekdayLists.weekWithDay(2)), RepeatMode.WEEKLY, day(4, 8)))
        assertNull(find(base.copy(weekly = WeekdayLists.emptyWeek()), RepeatMode.WEEKLY, day(4, 8)))
        // A day past the end of a short month falls on its last day.
        assertEquals(day(4, 30), find(base.copy(daysOfMonth = setOf(31)), RepeatMode.MONTHLY, day(4, 1)))
        // The 15th has passed by April 16, so the search moves on to May.
        assertEquals(day(5, 15), find(base.copy(daysOfMonth = setOf(15)), RepeatMode.MONTHLY, day(4, 16)))
        // February 2023 has 28 days, so day 30 falls on the 28th.
        assertEquals(day(2, 28, 2023), find(base.copy(daysOfMonth = setOf(30)), RepeatMode.MONTHLY, day(2, 1, 2023)))
        val yearly = base.copy(daysOfYear = setOf(YearDay(3, 1)))
        assertEquals(day(3, 1), find(yearly, RepeatMode.YEARLY, day(2, 1)))
        // Once March 1 has passed, the next yearly date is in the following year.
        assertEquals(day(3, 1, 2025), find(yearly, RepeatMode.YEARLY, day(3, 2)))
        // INVALID has no dates at all.
        assertNull(find(base, RepeatMode.INVALID, day(4, 8)))
    }

    @Test
    fun validityHonoursIntervalsDaysAndEnd() {
        val start = day(4, 1) // a Monday
        // With interval 3, daily dates count from the start: April 1, 4, 7 and so on, so the 4th
        // is valid and the 5th is not.
        assertTrue(valid(base.copy(interval = 3), RepeatMode.DAILY, start, day(4, 4)))
        assertFalse(valid(base.copy(interval = 3), RepeatMode.DAILY, start, day(4, 5)))
        val mondays = base.copy(weekly = WeekdayLists.weekWithDay(0), interval = 2)
        // Every second Monday from April 1: the 8th is in an off week and the 15th in an on week.
        // The 16th is a Tuesday.
        assertFalse(valid(mondays, RepeatMode.WEEKLY, start, day(4, 8)))
        assertTrue(valid(mondays, RepeatMode.WEEKLY, start, day(4, 15)))
        assertFalse(valid(mondays, RepeatMode.WEEKLY, start, day(4, 16)))
        // Day 31 falls on April's last day, the 30th, and on no other April day.
        assertTrue(valid(base.copy(daysOfMonth = setOf(31)), RepeatMode.MONTHLY, start, day(4, 30)))
        assertFalse(valid(base.copy(daysOfMonth = setOf(31)), RepeatMode.MONTHLY, start, day(4, 29)))
        // Every second month from April skips May and matches June.
        assertFalse(valid(base.copy(daysOfMonth = setOf(1), interval = 2), RepeatMode.MONTHLY, start, day(5, 1)))
        assertTrue(valid(base.copy(daysOfMonth = setOf(1), interval = 2), RepeatMode.MONTHLY, start, day(6, 1)))
        // February 29 in the non-leap year 2023 falls on the 28th.
        assertTrue(valid(base.copy(daysOfYear = setOf(YearDay(2, 29))), RepeatMode.YEARLY, day(1, 1, 2023), day(2, 28, 2023)))
        // Not before the start date, and not from the end timestamp on.
        assertFalse(valid(base, RepeatMode.DAILY, start, day(3, 31)))
        val end = ZonedDateTime.of(day(4, 10), LocalTime.NOON, ZoneId.systemDefault())
        // The end is noon on April 10, yet that date still counts while April 11 does not.
        assertTrue(valid(base, RepeatMode.DAILY, start, day(4, 10), end))
        assertFalse(valid(base, RepeatMode.DAILY, start, day(4, 11), end))
    }

    @Test
    fun reminderIsDueOnlyWhileEnabledStartedAndNotExpired() {
        val noon = { date: LocalDate -> ZonedDateTime.of(date, LocalTime.NOON, ZoneId.systemDefault()) }
        // 9 × 3600 is 9:00 as seconds of the day. The weekly rule picks Wednesdays, and the start,
        // Monday April 1, is not one.
        val weekly = createReminder(9 * 3600, RepeatMode.WEEKLY, day(4, 1))
                .copy(enabled = true, metadata = base.copy(weekly = WeekdayLists.weekWithDay(2)))
        assertTrue(weekly.evaluate(noon(day(4, 1))).valid) // the start day always counts
        assertTrue(weekly.evaluate(noon(day(4, 3))).valid)
        // Thursday April 4 is not a Wednesday, and Wednesday March 27 lies before the start.
        assertFalse(weekly.evaluate(noon(day(4, 4))).valid)
        assertFalse(weekly.evaluate(noon(day(3, 27))).valid)
        assertFalse(weekly.copy(enabled = false).evaluate(noon(day(4, 3))).valid)
        // An end at noon on April 2 rules out the Wednesday that follows.
        assertFalse(weekly.copy(endTimestamp = noon(day(4, 2))).evaluate(noon(day(4, 3))).valid)
    }

    @Test
    fun metadataKeepsItsRulesThroughJson() {
        // A metadata with every field filled, so equality after toJson and parse checks each of
        // them.
        val metadata = RepetitionMetadata(listOf(1, 0, 1, 0, 0, 0, 1), setOf(5, 31), setOf(YearDay(12, 24)), 3,
                DayOfWeek.SUNDAY, ZoneId.of("Europe/Berlin"))
        assertEquals(metadata, RepetitionMetadata.parse(metadata.toJson()))
        // The legacy single day merges into the list; an unknown zone falls back to the device's.
        val legacy = RepetitionMetadata.parse("""{"dayOfMonth": 7, "daysOfMonth": [7, 9], "TZ": "Nowhere/City"}""")
        assertEquals(setOf(7, 9), legacy.daysOfMonth)
        assertEquals(ZoneId.systemDefault(), legacy.timezone)
        assertEquals(RepeatMode.WEEKLY, RepeatModeParser.parse(RepeatMode.WEEKLY.serialize()))
        // Mode names must match exactly, so a capitalised name parses as INVALID.
        assertEquals(RepeatMode.INVALID, RepeatModeParser.parse("Weekly"))
        // normalize turns WEEKLY with the default week into DAILY.
        assertEquals(RepeatMode.DAILY, base.copy(weekly = WeekdayLists.defaultWeek()).normalize(RepeatMode.WEEKLY))
    }
}
