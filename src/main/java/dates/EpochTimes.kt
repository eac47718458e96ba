package dates

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/** Epoch time in seconds to the millisecond, the unit of the server's synced_at. */
fun ZonedDateTime.toEpochMilli(): Double = toInstant().toEpochMilli() / 1000.0

/** The start of this day in the device's time zone, in epoch seconds, as a sync cursor. */
fun LocalDate.format(): Double = atStartOfDay(ZoneId.systemDefault()).toEpochSecond().toDouble()
