/*
 * Holds the display data for one repeating-task row. Status, project and strip are optional and
 * may be null.
 */
package com.obnelor.reflog.features.task.repeating.list

import app.duedate.TaskStatus
import app.tags.MiniTag as Tag
import priority.Priority
import lists.ListSummary as Board
import meta.TaskMeta

data class RepeatingTaskRow(
    val rowId: String,
    val title: String,
    val priority: Priority,
    val meta: TaskMeta,
    val status: TaskStatus?,
    val project: Board?,
    val tags: List<Tag>,
    val strip: RepeatStats?,
)
