package dates

import java.time.LocalDate
import time.util.DateUtils

/** The start of this day in the device's time zone, in epoch seconds (the unit of note timestamps). */
fun LocalDate.toTimestamp(): Long = DateUtils.toEpoch(this)
