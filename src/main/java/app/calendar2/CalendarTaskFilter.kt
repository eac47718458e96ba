/*
 * Collects the ids of calendar-generated tasks that match an event instance by day and title.
 */
package app.calendar2

import app.calendar.CalendarEventInstance
import app.tasks.Note2
import app.tasks.TaskSource
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

object CalendarTaskFilter {
    fun collectLinkedTaskNames(events: List<CalendarEventInstance>, tasks: List<Note2>, zone: ZoneId): Set<String> {
        return events.map { eventKey(it.start.toLocalDay(zone), it.title) }
            .toSet()
            .let { eventKeys ->
                tasks.asSequence()
                    .filter { it.generatedBy == TaskSource.CALENDAR_EVENT }
                    .filter { task ->
                        val day = task.timestamp?.dateValue
                        day != null && eventKey(day, task.title) in eventKeys
                    }
                    .map(Note2::id)
                    .toSet()
            }
    }

    /**
     * The key pairs the day with the title, trimmed and lowercased with Locale.ROOT, so a task
     * titled " Gym" matches an event "gym" on the same day. Tasks with no timestamp date never
     * match.
     */
    private fun eventKey(date: LocalDate, title: String) = date to title.trim().lowercase(Locale.ROOT)
}
