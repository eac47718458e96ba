package app.calendar

import java.time.LocalTime

// All-day: starts at midnight and ends at midnight or within the last minutes of the day.
fun CalendarEventInstance.isAllDay(): Boolean {
    if (startTime != LocalTime.MIDNIGHT) {
        return false
    }

    // The range is inclusive, so 23:59:59 matches, but any fraction later in that second does not.
    val diffRange = LocalTime.of(23, 58, 0)..LocalTime.of(23, 59, 59)

    return endTime == LocalTime.MIDNIGHT || diffRange.contains(endTime)
}

/** Object form of [isAllDay], as the timeline's section items call it. */
object AllDayUtils {
    fun isAllDay(event: CalendarEventInstance): Boolean = event.isAllDay()
}
