/*
 * Builds a completion summary for a repeating task from the dates it was done. fromDoneDays drops
 * dates after today and returns null if none are left. Otherwise it returns an all-time total, a
 * 30-day status strip or a monthly strip, depending on isAllTime and window. When the chosen
 * window holds no completions, it falls back to AllTime with the total of all past completions.
 */
package com.obnelor.reflog.features.task.repeating.list

import java.time.LocalDate
import app.stats.ChartGranularity
import app.stats.DayStatus
import app.stats.monthStatuses
import app.stats.yearDoneCount

/**
 * Completion count of a repeating task, either all-time or over the recent days or months.
 */
sealed interface CompletionCount {
    val count: Int

    data class AllTime(override val count: Int): CompletionCount

    data class RecentMonths(
        val months: List<DayStatus>,
        override val count: Int,
        val color: Long
    ): CompletionCount

    data class Recent(
        val days: List<DayStatus>,
        override val count: Int,
        val color: Long
    ): CompletionCount

    companion object {
        fun fromDoneDays(
            doneDays: Set<LocalDate>,
            startDate: LocalDate,
            today: LocalDate,
            color: Long,
            isAllTime: Boolean,
            window: ChartGranularity
        ): CompletionCount? {
            // Dates after today are ignored. For example, with today set to 10 March, a completion
            // dated 12 March is not counted.
            val uniqueDays = doneDays
                .filter { it <= today }
                .toSet()
            if (uniqueDays.isEmpty()) {
                return null
            }

            // isAllTime takes precedence over window, so the window value is not read in this
            // case.
            if (isAllTime) {
                return CompletionCount.AllTime(count = uniqueDays.size)
            }

            return when (window) {
                ChartGranularity.DAYS -> {
                    // The last 30 days up to today, oldest first
                    val days = (29 downTo 0).map { today.minusDays(it.toLong()) }
                    val statuses = days
                        .map { day ->
                            when {
                                day in uniqueDays -> DayStatus.DONE
                                day < startDate -> DayStatus.NONE
                                else -> DayStatus.REST
                            }
                        }

                    val count = statuses.count { it == DayStatus.DONE }

                    // A completion two months ago, with none in the last 30 days, gives a count of
                    // 0, so the result is AllTime with the full total.
                    if (count == 0) {
                        AllTime(count = uniqueDays.size)
                    } else {
                        Recent(
                            days = statuses,
                            count = count,
                            color = color
                        )
                    }
                }
                ChartGranularity.MONTHS -> {
                    // The value from yearDoneCount only decides between the monthly strip and the
                    // all-time fallback. The strip itself comes from monthStatuses, trimmed to
                    // startDate.
                    val count = yearDoneCount(uniqueDays, today = today)
                    if (count == 0) {
                        AllTime(count = uniqueDays.size)
                    } else {
                        RecentMonths(
                            months = monthStatuses(uniqueDays, today = today, trimTo = startDate),
                            count = count,
                            color = color
                        )
                    }
                }
                ChartGranularity.NONE -> {
                    AllTime(uniqueDays.size)
                }
            }
        }
    }
}
