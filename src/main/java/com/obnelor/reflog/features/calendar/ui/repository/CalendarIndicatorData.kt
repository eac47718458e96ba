/*
 * Holds a day's note and task counts and picks an indicator drawable from them.
 */
package com.obnelor.reflog.features.calendar.ui.repository

import com.obnelor.reflog.R
import java.time.LocalDate

data class CalendarIndicatorData(
        val date: LocalDate,
        val incomplete: Int,
        val completed: Int,
        val totalTasks: Int,
        val total: Int) {

    /**
     * Compares against LocalDate.now() on every call. A past day shows incomplete if any task is
     * open, and completed if it has tasks that are all done. Today never shows an indicator. A
     * future day shows completed when all tasks are done and upcoming otherwise. A day with no
     * tasks gets null.
     */
    fun getIndicatorRes(): Int? {
        val today = LocalDate.now()

        return when {
            date < today -> {
                when {
                    incomplete > 0 -> R.drawable.calendar_indicator_incomplete
                    totalTasks > 0 -> R.drawable.calendar_indicator_completed
                    else -> null
                }
            }
            date == today -> {
                null
            }
            else -> {
                when {
                    totalTasks > 0 && incomplete == 0 -> R.drawable.calendar_indicator_completed
                    totalTasks > 0 -> R.drawable.calendar_indicator_upcoming
                    else -> null
                }
            }
        }
    }
}
