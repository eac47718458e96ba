/*
 * Decides whether a repeating-task edit holds unsaved changes by comparing the entered title,
 * description and current state with the stored task.
 */
package com.obnelor.reflog.features.task.repeating.details

import app.alarm.AlarmFormatter
import com.obnelor.reflog.features.tags.component.hasTagChanges
import time.util.DateUtils

fun RepeatingTaskState.hasChanges(title: String, description: String): Boolean {
    // Create mode has no stored task to compare with, so any non-blank title or description counts
    // as a change; whitespace-only input does not.
    if (isCreateMode) {
        return !title.isBlank() || !description.isBlank()
    }

    // Current reminders are formatted and collected into a set, so their order and duplicates are
    // ignored; any single differing field makes the result true.
    return title != task.title ||
            description != task.description ||
            repeatMode != task.repeatMode ||
            secondsOfDay != task.secondsOfDay ||
            reminders.map { AlarmFormatter.format(it) }.toSet() != task.reminders ||
            tags.hasTagChanges() ||
            endTime != task.endTimestamp ||
            priority != task.priority ||
            startDate != task.startDate ||
            timezone != task.metadata.timezone ||
            boardListId != task.boardList ||
            task.durationSeconds != durationSeconds ||
            metadata != task.metadata
}
