package timeutils

import java.time.LocalTime
import java.time.ZonedDateTime

/** dateTime's date and zone at the given time of day. */
fun combine(dateTime: ZonedDateTime, time: LocalTime): ZonedDateTime = dateTime.with(time)
