/*
 * Builds display strings for times. It can show a single time, a time joined to a compact duration
 * by a dot, or a start–end range whose end is worked out from a duration in seconds. The text for
 * each time comes from the given DateFormatter, and the separators are fixed here.
 */
package com.obnelor.reflog.utils

import android.content.Context
import java.time.LocalTime

object TimeRangeFormatter {
    // Separators between two times and between a time and a duration
    private const val RANGE_SEPARATOR = " – "
    private const val DOT_SEPARATOR = " • "

    private fun formatTimeRange(formatter: DateFormatter, startTime: LocalTime, endTime: LocalTime): String {
        return "${formatter.formatTime(startTime)}$RANGE_SEPARATOR${formatter.formatTime(endTime)}"
    }

    fun formatTimeWithDuration(context: Context, formatter: DateFormatter, time: LocalTime?, duration: Int?): String? {
        return when {
            time != null && duration != null -> {
                // Integer division drops the remainder, so a duration of 150 is passed on as 2.
                val durationStr = context.formatDurationCompact(duration / 60)
                "${formatter.formatTime(time)}$DOT_SEPARATOR$durationStr"
            }
            // When there is a time but no duration, only the time is shown. With no time, the
            // result is null even if a duration is given.
            time != null -> formatter.formatTime(time)
            else -> null
        }
    }

    fun formatTimeSpan(formatter: DateFormatter, start: LocalTime, durationSeconds: Int): String {
        // LocalTime wraps past midnight, so 23:30 plus 3600 seconds ends at 00:30.
        val end = start.plusSeconds(durationSeconds.toLong())
        return formatTimeRange(formatter, start, end)
    }
}
