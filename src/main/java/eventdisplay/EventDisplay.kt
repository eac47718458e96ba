package eventdisplay

import android.content.Context
import app.calendar.CalendarEventInstance
import app.calendar.GhostCalendarEventInstance
import app.calendar.isAllDay
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter
import java.time.LocalDate
import java.time.ZoneId

/**
 * The time label of a calendar event on the timeline day [date]: "All day" for an all-day event,
 * else its start and end time in the system zone. A part that lies on another day is left out, so
 * an event running past midnight shows only its start on its first day and only its end on the
 * next.
 */
fun formatEventTime(event: CalendarEventInstance, context: Context, formatter: DateFormatter, date: LocalDate): String {
    if (event.isAllDay()) {
        return context.getString(R.string.reminder_all_day)
    }
    val zone = ZoneId.systemDefault()
    val start = event.start.withZoneSameInstant(zone)
    val end = event.end.withZoneSameInstant(zone)
    val startsToday = start.toLocalDate() == date
    val endsToday = end.toLocalDate() == date
    return when {
        startsToday && endsToday -> "${formatter.formatTime(start)} – ${formatter.formatTime(end)}"
        startsToday -> formatter.formatTime(start)
        endsToday -> "– ${formatter.formatTime(end)}"
        else -> context.getString(R.string.reminder_all_day)
    }
}

/**
 * The start and end time of a suggested (ghost) calendar event, in the system zone.
 */
fun formatGhostEventSubtitle(event: GhostCalendarEventInstance, context: Context, formatter: DateFormatter): String {
    val zone = ZoneId.systemDefault()
    return "${formatter.formatTime(event.start.withZoneSameInstant(zone))} – ${formatter.formatTime(event.end.withZoneSameInstant(zone))}"
}

/**
 * Only timed events take task actions (create a task, mark done or cancelled); an all-day event
 * does not.
 */
fun CalendarEventInstance.supportsActions(): Boolean = !isAllDay()
