package timeutils

import java.time.LocalTime
import java.time.temporal.ChronoUnit

/** The start of this time's hour (10:42 gives 10:00). */
fun LocalTime.toHourStart(): LocalTime = truncatedTo(ChronoUnit.HOURS)
