package datetime

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** Epoch seconds of the device calendar provider as zoned date-times. */
object EpochDates {
    fun toDateTimeAtZone(epochSeconds: Long, zone: ZoneId): ZonedDateTime =
        ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), zone)
}

object DateDiffs {
    /** date at time of day, in the device's zone. */
    fun atTime(date: LocalDate, time: LocalTime): ZonedDateTime = date.atTime(time).atZone(ZoneId.systemDefault())
}
