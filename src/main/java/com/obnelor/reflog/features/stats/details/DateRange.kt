/*
 * Describes a stats period as a mode plus inclusive start and end dates. ofMode derives the dates
 * from the mode, counting back from the current day. getLabel shows the dates only for custom
 * ranges and uses the mode's label otherwise.
 */
package com.obnelor.reflog.features.stats.details

import android.content.Context
import com.obnelor.reflog.utils.DateFormatter
import java.time.DayOfWeek
import java.time.LocalDate
import time.util.DateUtils

data class DateRange(
        val mode: StatsRange,
        val startDate: LocalDate,
        val endDate: LocalDate
) {
    /**
     * Custom ranges show both bounds formatted as month and day, joined by a dash; every preset
     * shows its fixed label, so its dates never appear.
     */
    fun getLabel(context: Context): String {
        return when(mode) {
            StatsRange.CUSTOM -> {
                val formatter = DateFormatter.getInstance()
                "${formatter.formatMonthDay(startDate)} - ${formatter.formatMonthDay(endDate)}"
            }
            else -> mode.getLabel(context)
        }
    }

    companion object {

        /**
         * Day-count presets end yesterday; for example LAST_7DAYS runs from today minus 7 through
         * today minus 1, seven full days that leave out today.
         */
        fun ofMode(mode: StatsRange, weekStartsAt: DayOfWeek): DateRange {
            val today = LocalDate.now()
            return when (mode) {
                StatsRange.LAST_7DAYS -> DateRange(mode, today.minusDays(7), today.minusDays(1))
                StatsRange.LAST_15DAYS -> DateRange(mode, today.minusDays(15), today.minusDays(1))
                StatsRange.LAST_30DAYS -> DateRange(mode, today.minusDays(30), today.minusDays(1))
                StatsRange.LAST_WEEK -> {
                    // Seven days inclusive from DateUtils.startOfWeek of the date one week back,
                    // using the given first weekday; the two- and four-week cases add 13 and 27
                    // days for 14 and 28 days.
                    val first = DateUtils.startOfWeek(today.minusWeeks(1), weekStartsAt)
                    DateRange(mode, first, first.plusDays(6))
                }
                StatsRange.LAST_2WEEKS -> {
                    val first = DateUtils.startOfWeek(today.minusWeeks(2), weekStartsAt)
                    DateRange(mode, first, first.plusDays(13))
                }
                StatsRange.LAST_4WEEKS -> {
                    val first = DateUtils.startOfWeek(today.minusWeeks(4), weekStartsAt)
                    DateRange(mode, first, first.plusDays(27))
                }
                StatsRange.LAST_MONTH -> {
                    val first = DateUtils.startOfMonth(today.minusMonths(1))
                    val last = DateUtils.endOfMonth(first)
                    DateRange(mode, first, last)
                }
                StatsRange.LAST_3MONTHS -> {
                    val first = DateUtils.startOfMonth(today.minusMonths(3))
                    val last = DateUtils.endOfMonth(first.plusMonths(2))
                    DateRange(mode, first, last)
                }
                StatsRange.LAST_6MONTHS -> {
                    val first = DateUtils.startOfMonth(today.minusMonths(6))
                    val last = DateUtils.endOfMonth(first.plusMonths(5))
                    DateRange(mode, first, last)
                }
                StatsRange.CUSTOM -> DateRange(mode, today, today)
            }
        }
    }
}
