/*
 * Snaps the times produced while dragging a block's start or end edge, and keeps the range at
 * least a minimum length within one day. computeStartTime and computeEndTime snap the dragged time
 * with SlotTimeCalculator.snapStartTime while the other edge stays fixed. They then go through
 * clampTimeRange, which either extends the end or moves the whole range back from the end of the
 * day.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui.gestures

import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoField
import org.threeten.bp.temporal.ChronoUnit
import app.schedule.SlotTimeCalculator

internal object GestureTimeSnapper {

    fun computeStartTime(
            currentStart: LocalTime,
            fixedEnd: LocalTime,
            stepMinutes: Float,
            maxMinutes: Float,
            minDurationMinutes: Int = 15
    ): LocalTime {
        val startTime = SlotTimeCalculator.snapStartTime(currentStart, stepMinutes, maxMinutes)
        // The start is kept at least minDurationMinutes before the fixed end.
        if (ChronoUnit.MINUTES.between(startTime, fixedEnd) < minDurationMinutes) {
            // ChronoUnit.MINUTES.between is negative when the snapped start passes the end, so
            // that case lands here too. A fixed end of 09:10 with a 15-minute minimum gives minute
            // 550 − 15 = 535, which is 08:55. Any end before 00:15 pins the start at 00:00.
            val latestStart =
                    (fixedEnd.getLong(ChronoField.MINUTE_OF_DAY) - minDurationMinutes).coerceAtLeast(0)
            return LocalTime.ofSecondOfDay(latestStart * 60)
        }
        // The gap here is at least the minimum, so for a positive minimum clampTimeRange returns
        // the snapped start unchanged.
        return clampTimeRange(startTime, fixedEnd, minDurationMinutes).first
    }

    fun computeEndTime(
            fixedStart: LocalTime,
            currentEnd: LocalTime,
            stepMinutes: Float,
            maxMinutes: Float,
            minDurationMinutes: Int = 15
    ): LocalTime {
        // The end edge is snapped with the same rule as the start.
        val endTime = SlotTimeCalculator.snapStartTime(currentEnd, stepMinutes, maxMinutes)
        return clampTimeRange(fixedStart, endTime, minDurationMinutes).second
    }

    fun clampTimeRange(
            startTime: LocalTime,
            endTime: LocalTime,
            minDurationMinutes: Int
    ): Pair<LocalTime, LocalTime> {
        // Negative when the start is after the end.
        val durationMinutes = ChronoUnit.MINUTES.between(startTime, endTime)
        val maxMinutes = (24 * 60) - minDurationMinutes

        if (durationMinutes < minDurationMinutes) {
            // Adding the shortfall puts the end at start plus the minimum: 09:00–09:05 becomes
            // 09:00–09:15, and 10:00–09:00 becomes 10:00–10:15.
            val newEnd = endTime.plusMinutes(minDurationMinutes - durationMinutes)
            val endMinutes = newEnd.getLong(ChronoField.MINUTE_OF_DAY).toInt()
            val originalEndMinutes = endTime.getLong(ChronoField.MINUTE_OF_DAY)
            // If that end wraps past midnight or passes the last allowed end, 23:45 for a
            // 15-minute minimum, the whole range is moved to finish there as 23:30–23:45. A
            // 23:40–23:50 range ends up this way.
            if (!newEnd.isAfter(endTime) || endMinutes > maxMinutes) {
                val adjustedEnd =
                        LocalTime.of(maxMinutes / 60, maxMinutes % 60)
                val adjustedStart =
                        (maxMinutes - minDurationMinutes).coerceAtLeast(0).let {
                            LocalTime.of(it / 60, it % 60)
                        }
                return adjustedStart to adjustedEnd
            }
            return startTime to newEnd
        }

        // Reached only when minDurationMinutes is zero or less, since with any positive minimum a
        // start at or after the end has already returned above.
        if (startTime >= endTime) {
            val fallbackStart = clampEndToMidnight(startTime)
            val fallbackEnd = fallbackStart.plusMinutes(minDurationMinutes.toLong())
            return fallbackStart to fallbackEnd
        }

        return startTime to endTime
    }

    private fun clampEndToMidnight(endTime: LocalTime): LocalTime {
        return if (endTime.isBefore(LocalTime.MIDNIGHT)) LocalTime.MIDNIGHT else endTime
    }
}
