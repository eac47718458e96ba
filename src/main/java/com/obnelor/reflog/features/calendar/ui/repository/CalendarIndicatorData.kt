package com.obnelor.reflog.features.calendar.ui.repository

import app.res.ColorIds
import java.time.LocalDate
import app.resources.AttrIds

data class CalendarIndicatorData(
        val date: LocalDate,
        val incomplete: Int,
        val completed: Int,
        val totalTasks: Int,
        val total: Int) {

    fun getIndicatorRes(): Int? {
        val today = LocalDate.now()

        // Past days flag any unfinished task, and today never shows one. Future days show
        // completed only when every task is done, otherwise upcoming. With no tasks the result is
        // null.
        return when {
            date < today -> {
                when {
                    incomplete > 0 -> AttrIds.indicatorIncomplete
                    totalTasks > 0 -> AttrIds.indicatorCompleted
                    else -> null
                }
            }
            date == today -> {
                null
            }
            else -> {
                when {
                    totalTasks > 0 && incomplete == 0 -> AttrIds.indicatorCompleted
                    totalTasks > 0 -> ColorIds.indicatorUpcoming
                    else -> null
                }
            }
        }
    }
}
