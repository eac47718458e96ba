package timeutils

import java.time.LocalTime

/** Minutes since midnight (14:30 gives 870). */
fun minutesOfDay(time: LocalTime): Int = time.hour * 60 + time.minute
