/*
 * Carries the values one repeating-task row shows; the item binder reads each field, and a tap
 * hands only id onward.
 */
package com.obnelor.reflog.features.task.repeating.list

import app.checklist.ChecklistMetadata
import com.obnelor.reflog.features.note.shared.Identifiable
import priority.Priority
import sorting.BoardList
import app.tags.Boardable
import app.tags.MiniTag
import xk.h_2
import xk.t_2

/**
 * As a data class, two items with equal field values compare equal, whatever instance holds them.
 */
data class RTaskListItem(
    override val id: String,
    val title: String,
    val repetition: String,
    val time: h_2?,
    val priority: Priority,
    val boardList: BoardList?,
    val checklist: ChecklistMetadata?,
    override val tags: Set<MiniTag>,
    val hasReminder: Boolean,
    val endTimestamp: t_2?,
    val durationSeconds: Int?
): Identifiable, Boardable
