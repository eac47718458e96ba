/*
 * Holds the display data for one repeating-task row. Status, project and strip are optional and
 * may be null.
 */
package com.obnelor.reflog.features.task.repeating.list

import app.reminders.status.StatusLabel as TaskStatus
import tags.Tag
import priority.Priority
import app.sorting.Project as Board
import meta.TaskMeta

data class RepeatingTaskRow(
    val id: String,
    val title: String,
    val priority: Priority,
    val meta: TaskMeta,
    val status: TaskStatus?,
    val project: Board?,
    val tags: List<Tag>,
    val strip: RepeatStats?,
)
