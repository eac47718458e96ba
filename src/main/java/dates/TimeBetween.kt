package dates

import java.time.Duration
import java.time.ZonedDateTime

/** Whole minutes from `from` to `to`; negative when `to` is earlier. */
fun timeBetween(from: ZonedDateTime, to: ZonedDateTime): Long = Duration.between(from, to).toMinutes()
