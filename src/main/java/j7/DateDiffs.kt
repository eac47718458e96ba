package j7

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Dates to and from epoch seconds, as the date pickers pass them. */
object DateDiffs {
    fun toEpochSeconds(date: LocalDate, zone: ZoneId): Long = date.atStartOfDay(zone).toEpochSecond()

    fun fromEpochSeconds(seconds: Long, zone: ZoneId): LocalDate = Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate()
}
