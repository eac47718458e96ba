/*
 * Tests CalendarFreemiumLogic's pure functions on CalendarEventInstance lists built for one fixed
 * day. Those functions drop duplicate or excluded events, summarize a day's events, summarize
 * events that are hidden from view, and choose the free calendar. No device calendar is involved;
 * the helpers only build events at given local times.
 */
package com.obnelor.reflog.features.calendar.access

import app.calendar.CalendarEventInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

class CalendarFreemiumLogicTest {

    private val day = LocalDate.of(2024, 3, 12)
    /**
     * The same zone builds the events and the expected values, so results do not depend on the
     * machine's zone.
     */
    private val zone = ZoneId.systemDefault()

    private fun at(date: LocalDate, hour: Int, minute: Int = 0): ZonedDateTime = date.atTime(hour, minute).atZone(zone)

    /**
     * The id fills both of the first two fields, and the start's epoch second is passed again
     * further on.
     */
    private fun event(id: Long, title: String, start: ZonedDateTime, end: ZonedDateTime, calendar: String = "Work") =
        CalendarEventInstance(id, id, 1, calendar, null, title, "", start, end, start.toEpochSecond(), null, false, false)

    @Test
    fun duplicatesAndExcludedEventsAreDropped() {
        val standup = event(1, "Standup", at(day, 9), at(day, 10))
        val sameIdSameStart = event(1, "Standup (copy)", at(day, 9), at(day, 10))
        val sameTitleAndTimes = event(7, "Standup", at(day, 9), at(day, 10))
        val lunch = event(2, "Lunch", at(day, 12), at(day, 13))

        // Id 1 at 9:00 repeats, and so do the title "Standup" with its times under id 7; only the
        // first of each group is kept, so standup and lunch remain.
        assertEquals(listOf(standup, lunch), CalendarFreemiumLogic.withoutExcluded(listOf(standup, sameIdSameStart, sameTitleAndTimes, lunch)))
        // Exclusion matches by title and times, so an excluded event with id 7 still removes
        // standup, which has id 1.
        assertEquals(listOf(lunch), CalendarFreemiumLogic.withoutExcluded(listOf(standup, lunch), excluding = listOf(sameTitleAndTimes)))
    }

    @Test
    fun daySummaryCountsDistinctEventsAndClampsTimedOnesToTheDay() {
        // Runs from 22:00 the day before to 02:00, so its share of the day begins at midnight.
        val overnight = event(1, "Flight", at(day.minusDays(1), 22), at(day, 2))
        val meeting = event(2, "Review", at(day, 15), at(day, 16, 30))
        val allDay = event(3, "Holiday", day.atStartOfDay(zone), day.plusDays(1).atStartOfDay(zone))

        val summary = CalendarFreemiumLogic.summarize(listOf(overnight, meeting, allDay, meeting), day)!!

        // The repeated Review counts once, giving Flight, Review and Holiday: 3.
        assertEquals(3, summary.count)
        assertEquals(day.atStartOfDay(zone), summary.start)
        // The Holiday event ends at the next midnight, yet the end is 16:30, the end of Review.
        assertEquals(at(day, 16, 30), summary.end)
        // A day with no event gives null, not an empty summary.
        assertNull(CalendarFreemiumLogic.summarize(listOf(meeting), day.plusDays(2)))
    }

    @Test
    fun hiddenSummaryListsCalendarsWithMostHiddenEventsFirst() {
        val shown = event(1, "Standup", at(day, 9), at(day, 10), "Work")
        val hidden = listOf(
            event(1, "Standup", at(day, 9), at(day, 10), "Work"),
            event(2, "Gym", at(day, 7), at(day, 8), "Personal"),
            event(3, "Dentist", at(day, 11), at(day, 12), "Personal"),
            event(4, "Call", at(day, 14), at(day, 15), "Clients")
        )

        // The hidden Standup equals the shown one and is not counted, which leaves 3 events.
        // Personal has 2 of them, so it comes before Clients with 1.
        assertEquals(HiddenCalendarsSummary(3, listOf("Personal", "Clients")), CalendarFreemiumLogic.summarizeHidden(listOf(shown), hidden))
        assertNull(CalendarFreemiumLogic.summarizeHidden(listOf(shown), listOf(shown)))
    }

    @Test
    fun freeCalendarIsTheEligibleOneWithMostUpcomingEvents() {
        val busy = CalendarFreemiumLogic.Candidate(1, "Work", isEligible = false, isDefault = false, upcomingTimedEvents = 9)
        val personal = CalendarFreemiumLogic.Candidate(2, "personal", isEligible = true, isDefault = false, upcomingTimedEvents = 3)
        val family = CalendarFreemiumLogic.Candidate(3, "Family", isEligible = true, isDefault = true, upcomingTimedEvents = 3)
        val archive = CalendarFreemiumLogic.Candidate(4, "Archive", isEligible = true, isDefault = false, upcomingTimedEvents = 3)

        // Personal and Family tie at 3 upcoming events; the default calendar, Family, wins. Busy
        // has 9 but is not eligible.
        assertEquals(3L, CalendarFreemiumLogic.pickCandidateId(listOf(busy, personal, family)))
        // Neither candidate is the default, and this tie picks 4 over 2.
        assertEquals(4L, CalendarFreemiumLogic.pickCandidateId(listOf(personal, archive)))
        // When no candidate is eligible, the only one is still returned.
        assertEquals(1L, CalendarFreemiumLogic.pickCandidateId(listOf(busy.copy(isEligible = false))))
        assertNull(CalendarFreemiumLogic.pickCandidateId(emptyList()))
    }
}
