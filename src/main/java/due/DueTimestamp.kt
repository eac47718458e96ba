/*
 * Holds a due date with an optional time of day, plus the resolved ZonedDateTime that every
 * comparison and sort uses. The Factory builds instances from an epoch-day and second-of-day pair,
 * from epoch milliseconds, or from zoned values, and returns null when its date source is null.
 * The with- and plus- methods rebuild through of, so each result gets a freshly derived timestamp.
 */
package due

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import time.util.EpochConverter

data class DueTimestamp(
        val date: LocalDate,
        val time: LocalTime?,
        val timestamp: ZonedDateTime,
        val floating: Boolean
) : Comparable<DueTimestamp> {

    companion object Factory {

        // Nulls sort last in both orders.
        val ascending = Comparator<DueTimestamp?> { a, b ->
            when {
                a == null && b == null -> 0
                // Returning 1 for a null a places it after b.
                a == null -> 1
                b == null -> -1
                else -> a.timestamp.compareTo(b.timestamp)
            }
        }

        val descending = Comparator<DueTimestamp?> { a, b ->
            when {
                a == null && b == null -> 0
                a == null -> 1
                b == null -> -1
                else -> b.timestamp.compareTo(a.timestamp)
            }
        }

        fun fromEpochDayAndSeconds(epochDay: Long?, seconds: Int?): DueTimestamp? {
            if (epochDay == null) {
                return null
            }

            val date = LocalDate.ofEpochDay(epochDay)
            // Seconds count from midnight, so 3600 gives 01:00. LocalTime.ofSecondOfDay throws for
            // values outside 0 to 86399.
            val time = seconds?.let { LocalTime.ofSecondOfDay(it.toLong()) }
            return of(date, time)
        }

        fun create(epochDay: Long?, seconds: Int?, epochMillis: Long?, floating: Boolean): DueTimestamp? {
            // When only milliseconds are present, they are used. A non-null seconds with floating
            // false also reads the milliseconds and yields null if they are missing. Every other
            // case reads the epoch-day pair.
            return when {
                seconds == null && epochDay == null && epochMillis != null -> {
                    fromEpochMillis(epochMillis)
                }
                seconds != null && !floating -> {
                    fromEpochMillis(epochMillis)
                }
                else -> {
                    fromEpochDayAndSeconds(epochDay, seconds)
                }
            }
        }

        fun of(date: LocalDate?, time: LocalTime?): DueTimestamp? {
            if (date == null) {
                return null
            }
            // A missing time resolves to midnight for ordering, while the time field stays null so
            // the value still reads as date-only.
            val timestamp = ZonedDateTime.of(date, time ?: LocalTime.of(0, 0), ZoneId.systemDefault())
            return DueTimestamp(date, time, timestamp, false)
        }

        fun fromEpochMillis(epochMillis: Long?): DueTimestamp? {
            return fromZoned(epochMillis?.let { EpochConverter.toZonedDateTime(it) })
        }

        fun fromZoned(time: ZonedDateTime?): DueTimestamp? {
            return time?.let {
                DueTimestamp(it.toLocalDate(), it.toLocalTime(), it, false)
            }
        }
    }

    /** [date], [timestamp] and [timestamp] under the names most callers read them by. */
    val dateValue: LocalDate get() = date
    val timestampValue: ZonedDateTime get() = timestamp
    val zonedDateTime: ZonedDateTime get() = timestamp

    override fun compareTo(other: DueTimestamp): Int = timestamp.compareTo(other.timestamp)

    fun withDate(date: LocalDate?): DueTimestamp? {
        return Factory.of(date, this.time)
    }

    fun withTime(time: LocalTime?): DueTimestamp? {
        return Factory.of(this.date, time)
    }

    fun updateTimestamp(timestamp: ZonedDateTime): DueTimestamp? {
        // Floating values keep the argument's wall-clock date and time and re-resolve them in the
        // system zone. Others keep the argument exactly as given.
        return if (floating) {
            Factory.of(timestamp.toLocalDate(), timestamp.toLocalTime())
        } else Factory.fromZoned(timestamp)
    }

    fun plusDays(days: Long): DueTimestamp? {
        // The time of day carries over, and a null time stays null.
        return withDate(this.date.plusDays(days))
    }
}
