package dates

import java.time.LocalTime

/** The same time of day to the second; nanoseconds are ignored. */
fun matches(time: LocalTime, other: LocalTime): Boolean = time.toSecondOfDay() == other.toSecondOfDay()
