/*
 * Converts slider positions and times of day into times aligned to fixed minute slots. Every
 * method works in minutes of the day, clamps to 0 up to 1440 minus one slot so the last slot
 * starts at 23:45 for 15-minute slots, and floors to a slot multiple; minutesPerSlot must be
 * positive, since it is used as a divisor.
 */
package timeslots

import java.time.LocalTime
import java.time.temporal.ChronoField
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Time arithmetic for slot-aligned times of day.
 */
object TimeSlotCalculator {

    /**
     * Shifts a time by an offset and aligns the result to a slot.
     * The offset is converted to minutes as offsetHours / (sliderRatio / 60),
     * and the result is kept within the same day.
     *
     * @param baseTime The starting time
     * @param offsetHours The offset, measured in units of which [sliderRatio] make one hour
     * @param sliderRatio Number of offset units per hour
     * @param minutesPerSlot Granularity of minute slots (default 15)
     * @return LocalTime representing the selected slot
     */
    fun computeSlotTime(
        baseTime: LocalTime,
        offsetHours: Float,
        sliderRatio: Float,
        minutesPerSlot: Int = 15
    ): LocalTime {
        // With sliderRatio 4 there are 4 units per hour, so each minute is 4/60 of a unit; an
        // offset of 6 gives 6 / (4/60) = 90 minutes.
        val offsetMinutes = (offsetHours / (sliderRatio / 60f)).roundToInt()
        val fromTime = baseTime.getLong(ChronoField.MINUTE_OF_DAY).toInt()
        // Clamping keeps the time within the same day and stops LocalTime.of from being asked for
        // hour 24.
        val newTime = (fromTime + offsetMinutes).coerceIn(0, 1440 - minutesPerSlot)
        // Floors to the slot start: base 10:07 is 607, adding 90 gives 697, which floors to 690
        // and returns 11:30.
        val minute = (newTime / minutesPerSlot) * minutesPerSlot
        val hour = minute / 60
        return LocalTime.of(hour, minute % 60)
    }

    /**
     * Calculates the slot-aligned minute of day for a time.
     * Useful for identifying which slot a time belongs to.
     *
     * @param time The time to align
     * @param minutesPerSlot Granularity of slots
     * @return Minute of day rounded down to a multiple of minutesPerSlot
     */
    fun slotMinutes(time: LocalTime, minutesPerSlot: Int = 15): Int {
        val totalMinutes = time.getLong(ChronoField.MINUTE_OF_DAY).toInt()
        // Always rounds down, never to the nearest slot: 10:07 gives 600 and 10:14 also gives 600.
        return (totalMinutes / minutesPerSlot) * minutesPerSlot
    }

    /**
     * @return true if the absolute value is at least 10
     */
    fun isLargeMagnitude(offsetHours: Float): Boolean {
        // Compares the raw offset units against 10, whatever sliderRatio is in use.
        return abs(offsetHours) >= 10
    }

    /**
     * Converts an offset from midnight to a slot-aligned time within the day.
     *
     * @param offsetHours The offset, measured in units of which [sliderRatio] make one hour
     * @param sliderRatio Number of offset units per hour
     * @param minutesPerSlot Slot granularity
     * @return LocalTime of the slot
     */
    fun offsetToSlotTime(
        offsetHours: Float,
        sliderRatio: Float,
        minutesPerSlot: Int = 15
    ): LocalTime {
        val offsetMinutes = (offsetHours / (sliderRatio / 60f)).roundToInt()
        // Counts from midnight instead of a base time: with ratio 4, an offset of 50 gives 750
        // minutes, or 12:30, and negative offsets clamp to 00:00.
        val minute = (offsetMinutes.coerceIn(0, 1440 - minutesPerSlot) / minutesPerSlot) * minutesPerSlot
        val hour = minute / 60
        return LocalTime.of(hour, minute % 60)
    }
}
