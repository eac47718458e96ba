/*
 * Converts pixel offsets into times of day snapped down to a slot grid, 15 minutes by default. The
 * offset methods turn pixels into whole minutes via pixelsPerHour, clamp, then floor to the slot
 * start.
 */
package app.time

import java.time.LocalTime
import java.time.temporal.ChronoField
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Utility to round coordinates/offsets to a time slot grid.
 */
object TimeSlotRounder {

    fun roundToSlot(
        baseTime: LocalTime,
        offset: Float,
        pixelsPerHour: Float,
        slotMinutes: Int = 15
    ): LocalTime {
        val pixelsPerMinute = pixelsPerHour / 60f
        // With pixelsPerHour 120 (2 px per minute), offset 50 gives 25; from 09:00 (540) that is
        // 565, floored to 555, so 09:15.
        val offsetMinutes = (offset / pixelsPerMinute).roundToInt()
        val baseMinutes = baseTime.getLong(ChronoField.MINUTE_OF_DAY).toInt()
        val totalMinutes = baseMinutes + offsetMinutes
        // The cap of 1425 for 15-minute slots keeps the result at 23:45 or earlier, so
        // LocalTime.of never gets hour 24; negative totals become 00:00.
        val clamped = totalMinutes.coerceIn(0, 1440 - slotMinutes)
        val roundedMinutes = clamped / slotMinutes * slotMinutes
        return LocalTime.of(roundedMinutes / 60, roundedMinutes % 60)
    }

    /**
     * Returns minutes since midnight, not a LocalTime: 10:07 gives 600.
     */
    fun floorToSlot(time: LocalTime, slotMinutes: Int = 15): Int {
        val minutes = time.getLong(ChronoField.MINUTE_OF_DAY).toInt()
        return (minutes / slotMinutes) * slotMinutes
    }

    fun isLargeOffset(offset: Float): Boolean {
        return abs(offset) >= 10f
    }

    fun roundOffsetToSlot(
        offset: Float,
        pixelsPerHour: Float,
        slotMinutes: Int = 15
    ): LocalTime {
        val pixelsPerMinute = pixelsPerHour / 60f
        val offsetMinutes = (offset / pixelsPerMinute).roundToInt()
        // The offset is measured from midnight, so negative offsets give 00:00.
        val clamped = offsetMinutes.coerceIn(0, 1440 - slotMinutes)
        val roundedMinutes = (clamped / slotMinutes) * slotMinutes
        return LocalTime.of(roundedMinutes / 60, roundedMinutes % 60)
    }
}
