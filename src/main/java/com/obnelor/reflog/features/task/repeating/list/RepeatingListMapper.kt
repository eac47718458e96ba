/*
 * Converts a repeating task into the row model for the repeating list. It builds a readable repeat
 * description from the task's repeat metadata and mode, and looks up the task's board in a map.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import com.obnelor.reflog.features.reminders.describeRepeat
import app.repeating.RepeatingTask2 as RepeatingTask
import sorting.BoardList

fun RepeatingTask.toRepeatingList(
    context: Context,
    boardMap: Map<String, BoardList>,
): RTaskListItem {
    val metadataText = describeRepeat(
        repeatMetadata,
        context,
        repeatModeValue,
    )

    // A null boardId and an id that is not in boardMap both leave the row with no board.
    val boardItem = boardId?.let(boardMap::get)

    return RTaskListItem(
        id = id,
        title = title,
        repeatingText = metadataText,
        scheduledTime = scheduledTime,
        priority = priority,
        board = boardItem,
        checklist = checklist,
        tags = tags,
        hasReminder = reminderId.isNotEmpty(),
        lastEndedAt = lastEndedAt,
        duration = duration,
    )
}
