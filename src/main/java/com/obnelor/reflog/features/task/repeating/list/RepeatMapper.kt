/*
 * Maps a repeating-instance spec to the RepeatItem shown in the list, building the subtitle from
 * its reminder and time and resolving its board id through boardMap.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import boards.Board2
import com.obnelor.reflog.features.reminders.reminderLabel
import app.repeating.RepeatingTask2 as RepeatingInstanceSpec

fun RepeatingInstanceSpec.toRepeatItem(
    context: Context,
    boardMap: Map<String, Board2>,
): RepeatItem = RepeatItem(
    id = id(),
    title = title(),
    subtitle = reminderLabel(reminder(), context, reminderTime()),
    scheduledTime = scheduledTime(),
    priority = priority(),
    board = boardId()?.let { boardMap[it] },
    checklist = checklist(),
    hasNotes = notes().isNotEmpty(),
    tags = tags(),
    occurrenceAt = occurrenceAt(),
    totalCompletions = totalCompletions(),
)
