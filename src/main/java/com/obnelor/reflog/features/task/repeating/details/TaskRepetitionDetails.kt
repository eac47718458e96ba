package com.obnelor.reflog.features.task.repeating.details

import alarms.AlarmFormatter
import com.obnelor.reflog.features.tags.component.TagUtils
import time.util.DateUtils

fun RepeatingTaskState.hasChanges(title: String, description: String): Boolean {
    // A new task counts as changed once the title or description has any non-blank text.
    if (isCreateMode) {
        return !title.isBlank() || !description.isBlank()
    }

    // An existing task is changed if any edited field differs from the stored task.
    return title != task.title ||
            description != task.description ||
            repeatMode != task.repeatMode ||
            !DateUtils.isSameTime(secondsOfDay, task.timeSeconds) ||
            AlarmFormatter.format(reminders) != task.reminders ||
            TagUtils.isEmpty(tags) ||
            endTime != task.endTime ||
            priority != task.priority ||
            startDate != task.startDate ||
            timezone != task.timing.zone ||
            boardListId != task.boardListId ||
            task.durationSeconds != durationSeconds ||
            metadata.differsFrom(repeatMode, task.timing)
}
