/*
 * Converts timeline query specs into note filters. Dates become epoch seconds in the system zone,
 * and each loading flag is inverted into a tasks-only or exclude switch. All three branches pass
 * the same three flags, so only the time bounds and the count differ between them.
 */
package com.obnelor.reflog.features.timeline.repository

import com.obnelor.reflog.utils.withIf
import app.notes.mapping.NoteFilter
import time.util.DateUtils
import java.time.LocalDate
import java.time.ZoneId

/**
 * Only the notes list is checked, so a response that holds drafts but no notes still counts as
 * empty.
 */
fun TimelineResponse.isEmpty() = notes.notes.isEmpty()

fun TimelineQuery.QuerySpec.toTimelineQuery(): NoteFilter.TaskFilter {
    return when (this) {
        is TimelineQuery.QuerySpec.RangeQuery -> {
            // when requested, the range is widened by half a day on each side
            val start = toEpochSeconds(startDate).withIf(adjustHalfDay) { subtractHalfDay(it) }
            // The end bound comes from the day after endDate, and adjustHalfDay moves it 43200
            // seconds further, so a one-day range spans 48 hours.
            val end = toEpochSeconds(endDate.plusDays(1)).withIf(adjustHalfDay) { addHalfDay(it) }

            NoteFilter.TaskFilter.TimestampRangeFilter(
                    start,
                    end,
                    tasksOnly = !params.loadNotes,
                    excludeDone = !params.loadCompletedTasks,
                    excludeCancelled = !params.loadCancelledTasks
            )
        }
        is TimelineQuery.QuerySpec.DayQuery -> {
            NoteFilter.TaskFilter.FromFilter(
                    toEpochSeconds(date),
                    count,
                    tasksOnly = !params.loadNotes,
                    excludeDone = !params.loadCompletedTasks,
                    excludeCancelled = !params.loadCancelledTasks
            )
        }
        is TimelineQuery.QuerySpec.SingleDayQuery -> {
            NoteFilter.TaskFilter.UntilFilter(
                    toEpochSeconds(date),
                    count,
                    tasksOnly = !params.loadNotes,
                    excludeDone = !params.loadCompletedTasks,
                    excludeCancelled = !params.loadCancelledTasks
            )
        }
    }
}

private fun subtractHalfDay(l: Long): Long {
    // 12 * 60 * 60 is 43200 seconds, half a day.
    return l - 12 * 60 * 60
}

private fun addHalfDay(l: Long): Long {
    return l + 12 * 60 * 60
}

private fun toEpochSeconds(date: LocalDate): Long = DateUtils.toEpochSeconds(date, ZoneId.systemDefault())
