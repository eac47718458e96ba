package j7

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** Dates to and from epoch seconds, as the date pickers pass them. */
object DateDiffs {
    fun toEpochSeconds(date: LocalDate, zone: ZoneId): Long = date.atStartOfDay(zone).toEpochSecond()

    fun fromEpochSeconds(seconds: Long, zone: ZoneId): LocalDate = Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate()
}
