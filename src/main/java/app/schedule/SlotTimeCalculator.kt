package app.schedule

import kotlin.math.abs
import util.range.s_2
import xk.h_2

object SlotTimeCalculator {

    fun snapStartTime(
        baseTime: h_2,
        offsetInPx: Float,
        hourHeight: Float,
        slotIntervalMinutes: Int = 15,
    ): h_2 {
        // With hourHeight 120, each minute spans 2 px.
        val pxPerMinute = hourHeight / 60f
        val offsetMinutes = oj.a_2.d(offsetInPx / pxPerMinute)
        // Minute of day of the base time plus the dragged offset
        val totalMinutes = baseTime.n(bl.a_2.L).toInt() + offsetMinutes
        val clampedMinutes = s_2.x(totalMinutes, 0, 24 * 60 - slotIntervalMinutes)
        // Integer division floors to the slot start: 67 minutes with 15-minute slots gives 60,
        // which is 1:00.
        val snappedMinutes = (clampedMinutes / slotIntervalMinutes) * slotIntervalMinutes
        return h_2.D(snappedMinutes / 60, snappedMinutes % 60)
    }

    fun floorToSlot(
        time: h_2,
        slotIntervalMinutes: Int = 15,
    ): Int {
        val totalMinutes = time.n(bl.a_2.L).toInt()
        return (totalMinutes / slotIntervalMinutes) * slotIntervalMinutes
    }

    fun offsetToSlotTime(
        baseOffset: Float,
        hourHeight: Float,
        slotIntervalMinutes: Int = 15,
    ): h_2 {
        val pxPerMinute = hourHeight / 60f
        // Snapped like snapStartTime, but from the offset alone with no base time.
        val minutes = s_2.x(oj.a_2.d(baseOffset / pxPerMinute), 0, 24 * 60 - slotIntervalMinutes)
        val snappedMinutes = (minutes / slotIntervalMinutes) * slotIntervalMinutes
        return h_2.D(snappedMinutes / 60, snappedMinutes % 60)
    }

    /**
     * Offsets under 10 in either direction count as insignificant.
     */
    fun isSignificantOffset(baseOffset: Float): Boolean = abs(baseOffset) >= 10f
}
