/*
 * Returns the ids of calendar-event tasks that duplicate an event on the same local day, matching
 * on keys built from each date and title.
 */
package app.calendar

import calendarevents.CalendarEventInstance
import java.time.LocalDate
import java.time.ZoneId
import notes.ItemKind
import app.tasks.Note2
// Collects the ids of calendar-event items whose date and title (trimmed, lower-cased)
// match those of a calendar event.

object CalendarTaskFilter {
    private fun dateKey(day: LocalDate, title: String): Pair<LocalDate, String> =
        day to title.trim().lowercase()

    fun filterTasksOnEventDays(
        events: List<CalendarEventInstance>,
        tasks: List<Note2>,
        zone: ZoneId
    ): Set<String> {
        val eventDays = events
            .map { dateKey(toLocalDate(it.start, zone), it.title) }
            .toSet()
        return tasks
            .filter { it.type == ItemKind.CALENDAR_EVENT }
            .filter { task -> task.timestamp?.date?.let { eventDays.contains(dateKey(it, task.title)) } == true }
            .map { it.id }
            .toSet()
    }
}
