/*
 * Turns a timeline request into a task-state filter for notes, picking the filter type by request
 * subclass and inverting each load flag into an exclude flag. Date-range bounds go through
 * twelve-hour shift helpers, keyed on allDay. A separate check reports when a response holds no
 * notes.
 */
package com.obnelor.reflog.features.timeline.repository

import com.obnelor.reflog.utils.withIf
import dates.toEpochSeconds
import app.notes.query.NoteFilter

fun TimelineRequest.ParamsRequest.toDbQuery(): NoteFilter.TaskStateFilter {
    // The when is an expression over a sealed class, so a new ParamsRequest subclass won't compile
    // until it gets a branch here.
    return when (val req = this) {
        is TimelineRequest.ParamsRequest.DateRangeRequest -> {
            val start = req.startDate.toEpochSeconds().withIf(req.allDay) { minusHalfDay(it) }
            val end = req.endDate.Y(1).toEpochSeconds().withIf(req.allDay) { plusHalfDay(it) }
            return NoteFilter.TaskStateFilter.DateRangeFilter(start, end, excludeDone = !req.params.loadCompletedTasks, excludeCancelled = !req.params.loadCancelledTasks, excludeChecklists = !req.params.loadChecklists)
        }
        is TimelineRequest.ParamsRequest.AgendaRequest -> {
            return NoteFilter.TaskStateFilter.AgendaFilter(req.date.toEpochSeconds(), req.dayCount, excludeDone = !req.params.loadCompletedTasks, excludeCancelled = !req.params.loadCancelledTasks, excludeChecklists = !req.params.loadChecklists)
        }
        is TimelineRequest.ParamsRequest.DayRequest -> {
            return NoteFilter.TaskStateFilter.DayFilter(req.date.toEpochSeconds(), req.dayIndex, excludeDone = !req.params.loadCompletedTasks, excludeCancelled = !req.params.loadCancelledTasks, excludeChecklists = !req.params.loadChecklists)
        }
    }
}

private fun minusHalfDay(epoch: Long): Long {
    // 60 * 60 * 12 is 43200 seconds (twelve hours), so an epoch of 86400 becomes 43200.
    return epoch - (60 * 60 * 12)
}

private fun plusHalfDay(epoch: Long): Long {
    return epoch + 60 * 60 * 12
}

fun TimelineResponse.hasNoItems(): Boolean {
    return result.notes.isEmpty()
}
