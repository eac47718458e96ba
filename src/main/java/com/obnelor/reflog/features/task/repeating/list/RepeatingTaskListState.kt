/*
 * Holds immutable state for the repeating task list: tasks, board summaries, today's statuses and
 * stats keyed by string, the current date and the expanded flag for ended tasks.
 */
package com.obnelor.reflog.features.task.repeating.list

import java.time.LocalDate
import lists.ListSummary
import app.repeating.RepeatingTask2
import app.duedate.TaskStatus2 as TaskStatus

data class RepeatingTaskListState(
    val initialized: Boolean = false,
    val tasks: List<RepeatingTask2> = emptyList(),
    val boardMap: Map<String, ListSummary> = emptyMap(),
    val todayInstances: Map<String, TaskStatus> = emptyMap(),
    val strips: Map<String, RepeatStats> = emptyMap(),
    val today: LocalDate = LocalDate.now(),
    val endedExpanded: Boolean = false
)

typealias RepeatingListState = RepeatingTaskListState
