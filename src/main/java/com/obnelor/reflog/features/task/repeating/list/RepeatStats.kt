/*
 * Turns a repeating task's completion dates into one of three display forms for its row: a 30-day
 * strip, a per-month strip, or a plain total. compute drops future dates first, then picks the
 * form from allTime and window. It falls back to the total whenever the chosen window holds no
 * completion, so a row with any past completion always gets some stats.
 */
package com.obnelor.reflog.features.task.repeating.list

import app.stats.DayStatus as DayState
import habits.RepeatWindow
import app.stats.yearDoneCount as monthCount
import app.stats.monthStatuses as monthsOf
import java.time.LocalDate

/**
 * Completion stats shown on a repeating task's row.
 */
sealed interface RepeatStats {
    val count: Int

    /**
     * One state per day over the last 30 days, oldest first and ending with today. [count] is the
     * number of done days in that span.
     */
    data class Recent(
        val days: List<DayState>,
        override val count: Int,
        val color: Long,
    ) : RepeatStats

    /**
     * One state per month, as built by [monthsOf]. [count] comes from [monthCount].
     */
    data class RecentMonths(
        val months: List<DayState>,
        override val count: Int,
        val color: Long,
    ) : RepeatStats

    /**
     * Total number of completions up to today.
     */
    data class AllTime(override val count: Int) : RepeatStats

    companion object {
        /**
         * Computes what to display for a row. Returns null when nothing was done up to [today].
         * [allTime], the [RepeatWindow.NONE] window and a window without completions all fall back
         * to [AllTime].
         */
        fun compute(
            doneDays: Set<LocalDate>,
            startDate: LocalDate,
            today: LocalDate,
            color: Long,
            allTime: Boolean,
            window: RepeatWindow,
        ): RepeatStats? {
            // Dates after today are dropped, so every count, the all-time total included, reflects
            // only completions up to today.
            val done = doneDays.filter { !it.isAfter(today) }.toSet()
            // With no completion up to today the row shows no stats at all.
            if (done.isEmpty()) return null
            if (allTime) return AllTime(done.size)
            return when (window) {
                RepeatWindow.DAYS -> {
                    // Last 30 days, oldest first. Days before the start date don't count (NONE),
                    // later ones that weren't done are REST.
                    val days = (29 downTo 0).map { today.minusDays(it.toLong()) }
                    val resolved = days.map {
                        when {
                            it in done -> DayState.DONE
                            // The done check runs first, so a completed day before the start date
                            // still shows as DONE; with a start nine days ago, the first 20 undone
                            // entries become NONE.
                            it < startDate -> DayState.NONE
                            else -> DayState.REST
                        }
                    }
                    val count = resolved.count { it == DayState.DONE }
                    // Completions older than the 30-day span leave the strip empty; for example, a
                    // single completion 40 days ago gives count 0 and so AllTime(1).
                    if (count == 0) AllTime(done.size) else Recent(resolved, count, color)
                }
                RepeatWindow.MONTHS -> {
                    val total = monthCount(done, today)
                    // Same fallback as the day window: past completions that fall outside the
                    // months counted by monthCount produce the total instead of an empty strip.
                    if (total == 0) AllTime(done.size)
                    else RecentMonths(
                        monthsOf(done, today, startDate),
                        total,
                        color,
                    )
                }
                // NONE never builds a chart, even when allTime is false.
                RepeatWindow.NONE -> AllTime(done.size)
            }
        }
    }
}
