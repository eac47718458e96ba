/*
 * Converts vertical pixel offsets on a day grid into times of day, snapped down to fixed-minute
 * slots, with hourHeight pixels per hour.
 */
package app.schedule

import kotlin.math.abs
import java.time.LocalTime
import java.time.temporal.ChronoField
import kotlin.math.roundToInt

object SlotTimeCalculator {

    fun snapStartTime(
        baseTime: LocalTime,
        offsetInPx: Float,
        hourHeight: Float,
        slotIntervalMinutes: Int = 15,
    ): LocalTime {
        val pxPerMinute = hourHeight / 60f
        val offsetMinutes = (offsetInPx / pxPerMinute).roundToInt()
        // Minute of day of the base time plus the dragged offset
        val totalMinutes = baseTime.getLong(ChronoField.MINUTE_OF_DAY).toInt() + offsetMinutes
        // The upper bound keeps the last slot starting inside the day, e.g. 1425 for 15-minute
        // slots, so LocalTime.of never gets hour 24.
        val clampedMinutes = totalMinutes.coerceIn(0, 24 * 60 - slotIntervalMinutes)
        // Integer division floors: 37 minutes with 15-minute slots gives 30.
        val snappedMinutes = (clampedMinutes / slotIntervalMinutes) * slotIntervalMinutes
        return LocalTime.of(snappedMinutes / 60, snappedMinutes % 60)
    }

    fun floorToSlot(
        time: LocalTime,
        slotIntervalMinutes: Int = 15,
    ): Int {
        val totalMinutes = time.getLong(ChronoField.MINUTE_OF_DAY).toInt()
        return (totalMinutes / slotIntervalMinutes) * slotIntervalMinutes
    }

    fun offsetToSlotTime(
        baseOffset: Float,
        hourHeight: Float,
        slotIntervalMinutes: Int = 15,
    ): LocalTime {
        val pxPerMinute = hourHeight / 60f
        // Unlike snapStartTime, no base time is added, so the offset alone counts from midnight.
        val minutes = (baseOffset / pxPerMinute).roundToInt().coerceIn(0, 24 * 60 - slotIntervalMinutes)
        val snappedMinutes = (minutes / slotIntervalMinutes) * slotIntervalMinutes
        return LocalTime.of(snappedMinutes / 60, snappedMinutes % 60)
    }

    /**
     * Treats offsets of 10 px or more in either direction as significant.
     */
    fun isSignificantOffset(baseOffset: Float): Boolean = abs(baseOffset) >= 10f
}
