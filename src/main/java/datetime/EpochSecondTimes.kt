package datetime

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** Epoch seconds as a date-time in the device's time zone. */
fun Long.toDateTime(): ZonedDateTime = Instant.ofEpochSecond(this).atZone(ZoneId.systemDefault())

/** The latest of the given times; null when none is set. */
fun List<ZonedDateTime?>.latest(): ZonedDateTime? = filterNotNull().maxOrNull()
