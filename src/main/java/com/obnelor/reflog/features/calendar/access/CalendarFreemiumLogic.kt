/*
 * Pure helpers that reduce calendar event instances to summaries. withoutExcluded removes
 * duplicates and is the first step of summarize, which reduces one day's events to a count and a
 * time span, and of summarizeHidden, which counts hidden-calendar events not already in the shown
 * list. No state is held, so the calls can come in any order.
 */
package com.obnelor.reflog.features.calendar.access

import app.calendar.CalendarEventInstance
import app.calendar.isAllDay
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

object CalendarFreemiumLogic {

    data class Candidate(
        val id: Long,
        val title: String,
        val isEligible: Boolean,
        val isDefault: Boolean,
        val upcomingTimedEvents: Int
    )

    /**
     * Used with minWithOrNull, so the first candidate in this order wins: most upcoming timed
     * events, then the default calendar, then title A to Z ignoring case.
     */
    private val CANDIDATE_ORDER: Comparator<Candidate> = compareByDescending<Candidate> { it.upcomingTimedEvents }
        .thenByDescending { it.isDefault }
        .thenBy(String.CASE_INSENSITIVE_ORDER) { it.title }

    /** Duplicate keys of an event: by id and start, and by title and time range. */
    private fun eventKeys(event: CalendarEventInstance): List<String> {
        val start = event.start.toEpochSecond()
        return listOf(
            "id|${event.eventId}|$start",
            "t|${event.title}|$start|${event.end.toEpochSecond()}"
        )
    }

    /**
     * An event is dropped if either of its keys was already seen, from excluding or from an
     * earlier event, so the first copy wins; two instances with different ids but equal title,
     * start and end keep only the first.
     */
    fun withoutExcluded(events: List<CalendarEventInstance>, excluding: List<CalendarEventInstance> = emptyList()): List<CalendarEventInstance> {
        val seen = excluding.flatMap { eventKeys(it) }.toMutableSet()
        val deduped = mutableListOf<CalendarEventInstance>()
        for (event in events) {
            val keys = eventKeys(event)
            if (keys.any { it in seen }) continue
            seen.addAll(keys)
            deduped.add(event)
        }
        return deduped
    }

    fun summarize(events: List<CalendarEventInstance>, day: LocalDate): CalendarDaySummary? {
        val occurring = withoutExcluded(events.filter { it.occursOn(day) })
        if (occurring.isEmpty()) return null
        // Clamping bounds are in the system zone; an event from 22:00 the previous day to 01:00
        // gives a start of 00:00.
        val dayStart = day.atStartOfDay(ZoneId.systemDefault())
        val dayEnd = day.plusDays(1).atStartOfDay(ZoneId.systemDefault())
        val timed = occurring.filterNot { it.isAllDay() }
        // Earliest start and latest end of the timed events, clamped to the day.
        fun minStart(list: List<CalendarEventInstance>): ZonedDateTime? = list.minWithOrNull { a, b -> maxOf(a.start, dayStart).compareTo(maxOf(b.start, dayStart)) }
            ?.let { maxOf(it.start, dayStart) }
        fun maxEnd(list: List<CalendarEventInstance>): ZonedDateTime? = list.maxWithOrNull { a, b -> minOf(a.end, dayEnd).compareTo(minOf(b.end, dayEnd)) }
            ?.let { minOf(it.end, dayEnd) }
        // count includes all-day events, while start and end come only from timed ones and are
        // null when the day has none.
        return CalendarDaySummary(count = occurring.size, start = minStart(timed), end = maxEnd(timed))
    }

    fun summarizeHidden(shown: List<CalendarEventInstance>, hidden: List<CalendarEventInstance>): HiddenCalendarsSummary? {
        val rest = withoutExcluded(hidden, excluding = shown)
        if (rest.isEmpty()) return null
        val sources = rest.groupingBy { it.calendarName }.eachCount().entries
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .map { it.key }
        return HiddenCalendarsSummary(count = rest.size, calendarNames = sources)
    }

    fun pickCandidateId(candidates: List<Candidate>): Long? {
        val eligible = candidates.filter { it.isEligible }
        // Falls back to every candidate when none is eligible; an empty list gives null.
        val pool = if (eligible.isNotEmpty()) eligible else candidates
        return pool.minWithOrNull(CANDIDATE_ORDER)?.id
    }
}
