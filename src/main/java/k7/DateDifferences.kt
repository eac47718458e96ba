package k7

import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Whole hours and minutes from `past` to `now`; positive while past lies before now.
 */
object DateDifferences {
    fun hoursBetween(now: ZonedDateTime, past: ZonedDateTime): Long = ChronoUnit.HOURS.between(past, now)

    fun minutesBetween(now: ZonedDateTime, past: ZonedDateTime): Long = ChronoUnit.MINUTES.between(past, now)
}
