/*
 * Declares event name constants and a dirty check that compares an edited reminder state against
 * the stored reminder.
 */
package com.obnelor.reflog.features.reminders.details

import com.obnelor.reflog.features.tags.component.hasTagChanges as hasTags
import dates.matches

const val EVENT_CREATED = "user reminder created"
const val EVENT_UPDATED = "reminder updated"
const val EVENT_DELETED = "reminder deleted"

const val EVENT_TOGGLED = "reminder_toggled"

/**
 * In CREATE mode, only a non-blank title or description counts as a change, so setting a time or
 * days alone on a new reminder reports no change. In every other mode, each editable field is
 * compared with the stored reminder; the alarm time is checked with matches against secondsOfDay.
 * The given weekdays are merged into the metadata before isChangedFrom compares it under the
 * current repeat mode.
 */
fun ReminderState.hasChanges(title: String, description: String, weekdays: List<Int>): Boolean {
    return when (mode) {
        ReminderEditMode.CREATE -> {
            title.isNotBlank() || description.isNotBlank()
        }
        else -> {
            title != reminder.title ||
                    description != reminder.description ||
                    repeatMode != reminder.repeatMode ||
                    !matches(alarmTime, reminder.secondsOfDay) ||
                    showInTimeline != reminder.showInTimeline ||
                    createNoteWhenDone != reminder.createNoteWhenDone ||
                    tags.hasTags() ||
                    reminderEndTime != reminder.endTimestamp ||
                    reminderStartDate != reminder.startDate ||
                    timezone != reminder.metadata.timezone ||
                    reminder.durationSeconds != durationSeconds ||
                    metadata.copy(weekly = weekdays).isChangedFrom(repeatMode, reminder.metadata)
        }
    }

}
