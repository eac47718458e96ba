/*
 * One occurrence of a calendar event, with zoned start and end plus calendar and display fields.
 * Local date and time views of start and end are worked out lazily and reused after the first
 * read.
 */
package app.calendar

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import time.util.DateUtils

data class CalendarEventInstance(
    val id: Long,
    val eventId: Long,
    val calendarId: Long,
    val calendarName: String,
    val calendarColor: String?,
    val title: String,
    val description: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val actualStartAt: Long,
    val color: String?,
    val `private`: Boolean,
    val free: Boolean
) {
    private val startDateCache: Lazy<LocalDate> = lazy {
        start.toLocalDate()
    }

    val startDate: LocalDate
        get() = startDateCache.value

    private val endDateCache: Lazy<LocalDate> = lazy {
        end.toLocalDate()
    }

    val endDate: LocalDate
        get() = endDateCache.value

    private val startTimeCache: Lazy<LocalTime> = lazy {
        start.toLocalTime()
    }

    val startTime: LocalTime
        get() = startTimeCache.value

    private val endTimeCache: Lazy<LocalTime> = lazy {
        end.toLocalTime()
    }

    val endTime: LocalTime
        get() = endTimeCache.value

    /**
     * True when the event starts on or before date and ends strictly after midnight of date; e.g.
     * an event ending exactly at 00:00 on date does not count for that day.
     */
    fun occursOn(date: LocalDate): Boolean {
        val start = startDate <= date
        val end = end.compareTo(DateUtils.toZonedDateTime(date, LocalTime.MIDNIGHT)) > 0
        return (start && end)
    }
}
