package com.obnelor.reflog.features.task.repeating.list

import android.content.Context

import lists.ListSummary

import com.obnelor.reflog.features.reminders.describeRepeat

import app.repeating.RepeatingTask2

/**
 * boardList is null when the task has no list or its id is missing from boardMap. hasReminder is
 * true only when reminders is non-empty.
 */
fun RepeatingTask2.toRepeatingListItem(context: Context, boardMap: Map<String, ListSummary>): RTaskListItem {
    return RTaskListItem(
        id = id,
        title = title,
        repetition = describeRepeat(metadata, context, repeatMode),
        time = secondsOfDay,
        priority = priority,
        boardList = boardList?.let { boardMap[it] },
        checklist = checklist,
        tags = tags,
        hasReminder = !reminders.isEmpty(),
        endTimestamp = endTimestamp,
        durationSeconds = durationSeconds
    )
}
