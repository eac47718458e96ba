package dates

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** Date-times from epoch values, in the device's time zone. */
object EpochDates {
    fun fromEpochSecond(seconds: Long): ZonedDateTime = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault())
}
