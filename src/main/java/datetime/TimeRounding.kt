package datetime

import java.time.LocalTime

/**
 * The next quarter hour at or after time, as the pickers' default: 09:05 gives 09:15, 09:15:00
 * stays, 09:15:30 gives 09:30. Clamped at 23:45, so the day never wraps.
 */
fun roundedUp(time: LocalTime): LocalTime {
    val started = if (time.second > 0 || time.nano > 0) 1 else 0
    val totalMinutes = time.hour * 60 + time.minute + started
    val rounded = ((totalMinutes + 14) / 15) * 15
    val clamped = rounded.coerceAtMost(23 * 60 + 45)
    return LocalTime.of(clamped / 60, clamped % 60)
}

/** The time of day that minuteOfDay minutes after midnight name; a full day or more is the day's end. */
fun asLocalTime(minuteOfDay: Int): LocalTime =
    if (minuteOfDay >= 24 * 60) LocalTime.MAX else LocalTime.of(minuteOfDay / 60, minuteOfDay % 60)
