/*
 * Turns a vertical drag on one edge of a time range into a snapped time for that edge while the
 * other edge stays fixed. Both snap methods pass the drag through TimeSlotRounder and then through
 * normalizeTimeRange. That keeps the range at least snapMinutes long and ending no later than
 * 23:45 on a 15-minute grid, and each method returns only the moved side.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui.gestures

import app.time.TimeSlotRounder
import java.time.LocalTime
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit

object TimeRangeSnapper {

    fun snapEndTime(
        fixedStart: LocalTime,
        currentEnd: LocalTime,
        deltaY: Float,
        pixelsPerMinute: Float,
        gridMinutes: Int = 15
    ): LocalTime {
        // Only the end of the normalized pair is returned, so if normalization pins the range, the
        // caller gets just the pinned end.
        val newEndTime = TimeSlotRounder.roundToSlot(currentEnd, deltaY, pixelsPerMinute)
        return normalizeTimeRange(
            startTime = fixedStart,
            endTime = newEndTime,
            snapMinutes = gridMinutes
        ).second
    }

    fun snapStartTime(
        currentStart: LocalTime,
        fixedEnd: LocalTime,
        deltaY: Float,
        pixelsPerMinute: Float,
        gridMinutes: Int = 15
    ): LocalTime {
        val newStartTime = TimeSlotRounder.roundToSlot(currentStart, deltaY, pixelsPerMinute)
        // A start less than one grid step before the end, or past it, becomes exactly one step
        // before the end: with end 10:00, new start 09:50 and grid 15, the result is 09:45. Ends
        // less than gridMinutes after midnight skip this, so the subtraction cannot wrap into the
        // previous day.
        if (ChronoUnit.MINUTES.between(newStartTime, fixedEnd) < gridMinutes &&
            fixedEnd.get(ChronoField.MINUTE_OF_DAY) >= gridMinutes
        ) {
            return fixedEnd.minusMinutes(gridMinutes.toLong())
        }
        return normalizeTimeRange(
            startTime = newStartTime,
            endTime = fixedEnd,
            snapMinutes = gridMinutes
        ).first
    }

    fun normalizeTimeRange(
        startTime: LocalTime,
        endTime: LocalTime,
        snapMinutes: Int
    ): Pair<LocalTime, LocalTime> {
        val actualDurationMinutes = ChronoUnit.MINUTES.between(startTime, endTime)
        val minutesInDay = 60 * 24
        val maxDurationMinutes = minutesInDay - snapMinutes

        // Too-short or inverted ranges move the end to exactly snapMinutes after the start:
        // 10:00–10:05 with snap 15 becomes 10:00–10:15.
        if (actualDurationMinutes < snapMinutes) {
            val endTimePlus = endTime.plusMinutes(snapMinutes.toLong() - actualDurationMinutes)

            return when {
                // The first test catches a wrap past midnight and the second an end beyond the
                // latest allowed minute. For example, 23:40–23:50 gives 23:55, which is past
                // minute 1425, so the range is pinned to 23:30–23:45.
                endTimePlus.getLong(ChronoField.MINUTE_OF_DAY).toInt() > endTime.getLong(ChronoField.MINUTE_OF_DAY).toInt() && endTimePlus.getLong(
                    ChronoField.MINUTE_OF_DAY).toInt() <= maxDurationMinutes -> {
                    // adding snap minutes on the end time results in a valid range
                    Pair(startTime, endTimePlus)
                }

                else -> {
                    // extending the end time would leave the allowed range,
                    // so the range is pinned to the latest slot of the day instead
                    val endTimeLimit = LocalTime.of(maxDurationMinutes / 60, maxDurationMinutes % 60)
                    val newStartTimeMinutes = (maxDurationMinutes - snapMinutes).coerceAtLeast(0)
                    val newStartTimeLimit =
                        LocalTime.of(newStartTimeMinutes / 60, newStartTimeMinutes % 60)

                    Pair(newStartTimeLimit, endTimeLimit)
                }
            }
        }

        return when {
            startTime >= endTime -> {
                val newStartTime = clampToDayStart(startTime)
                val newEndTime = newStartTime.plusMinutes(snapMinutes.toLong())
                Pair(newStartTime, newEndTime)
            }

            else -> Pair(startTime, endTime)
        }
    }

    private fun clampToDayStart(time: LocalTime): LocalTime {
        val midnight = LocalTime.MIDNIGHT
        return if (time.isBefore(midnight)) midnight else time
    }
}
