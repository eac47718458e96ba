/*
 * Chooses which summary strip a repeating task shows, based on the set of days it was done.
 * createStrip drops days after today and returns null when no days remain. Otherwise it returns a
 * 30-day strip, a months strip or an all-time total, and it falls back to the total whenever the
 * chosen window holds no done days.
 */
package com.obnelor.reflog.features.task.repeating.list

import java.time.LocalDate
import app.stats.ChartGranularity
import app.stats.DayStatus
import app.stats.buildRecentDays
import app.stats.countDoneWithinYear

/**
 * For Recent, count is the number of done days in the 30-day window; for RecentMonths it is the
 * result of countDoneWithinYear; for AllTime it is every done day up to and including today.
 */
sealed interface RepeatingStrip {
    val count: Int

    data class Recent(
        val days: List<DayStatus>,
        override val count: Int,
        val color: Long,
    ) : RepeatingStrip

    data class RecentMonths(
        val months: List<DayStatus>,
        override val count: Int,
        val color: Long,
    ) : RepeatingStrip

    data class AllTime(
        override val count: Int,
    ) : RepeatingStrip

    companion object {
        fun createStrip(
            doneDays: Set<LocalDate>,
            startDate: LocalDate,
            today: LocalDate,
            color: Long,
            shouldShow30DayStrip: Boolean,
            window: ChartGranularity,
        ): RepeatingStrip? {
            // Days after today are dropped, and today itself is kept even though the name says
            // "less than".
            val doneDaysLessThanToday = doneDays.filter { it <= today }.toSet()
            // With no done days there is no strip, so the caller gets null rather than an AllTime
            // of zero.
            if (doneDaysLessThanToday.isEmpty()) {
                return null
            }
            val totalDays = doneDaysLessThanToday.size

            // A false flag always yields the all-time total, whatever the window.
            if (!shouldShow30DayStrip) {
                return AllTime(count = totalDays)
            }

            return when (window) {
                ChartGranularity.DAYS -> {
                    // Status of each of the last 30 days, oldest first.
                    val dayStatuses = (29 downTo 0)
                        .map { today.minusDays(it.toLong()) }
                        .map { day ->
                            when {
                                day in doneDaysLessThanToday -> DayStatus.DONE
                                // Missed days before startDate show as NONE and later missed days
                                // show as REST. A done day before startDate still shows as DONE,
                                // because that check comes first.
                                day < startDate -> DayStatus.NONE
                                else -> DayStatus.REST
                            }
                        }

                    val doneCount = dayStatuses.count { it == DayStatus.DONE }
                    // For example, if the only done day was 40 days ago, doneCount is 0 and the
                    // result falls back to AllTime with count 1.
                    if (doneCount == 0) {
                        AllTime(count = totalDays)
                    } else {
                        Recent(
                            days = dayStatuses,
                            count = doneCount,
                            color = color,
                        )
                    }
                }

                ChartGranularity.MONTHS -> {
                    val doneCountInYear = countDoneWithinYear(doneDaysLessThanToday, today)
                    // When countDoneWithinYear finds no done days, this case also falls back to
                    // the all-time total.
                    if (doneCountInYear == 0) {
                        AllTime(count = totalDays)
                    } else {
                        RecentMonths(
                            months = buildRecentDays(
                                doneDays = doneDaysLessThanToday,
                                today = today,
                                floorDay = startDate,
                            ),
                            count = doneCountInYear,
                            color = color,
                        )
                    }
                }

                ChartGranularity.NONE -> AllTime(count = totalDays)
            }
        }
    }
}
