/*
 * Decides whether the note editor holds unsaved input. In create mode, any non-blank title or
 * description counts. In edit mode, each field the state holds is compared with the stored note.
 * If neither branch finds a difference, the tag check decides.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.note.NoteEditMode as NoteMode
import com.obnelor.reflog.features.tags.component.matchesTags
import y7.sameReminders

fun NoteState.hasChanges(
    title: String,
    description: String
): Boolean {
  val note = this.note

  if (mode == NoteMode.CREATE) {
    val titleChanged = !title.isBlank()
    val bodyChanged = !description.isBlank()
    if (titleChanged || bodyChanged) {
      return true
    }
  } else {
    // Due times are compared by their zonedDateTime values, and lists by listIdentity. Two null
    // lists therefore count as unchanged.
    if (note.title != title ||
        note.body != description ||

        note.timestamp?.zonedDateTime != dueTimestamp?.zonedDateTime ||
        note.taskStatus != taskStatus ||

        !sameReminders(specs, note.reminderList) ||

        type != note.type ||

        parsedTokens != note.priorityLevel ||

        list?.listIdentity != note.list?.listIdentity ||
        note.durationSeconds != suggestedReminder) {
      return true
    }
  }

  // Reached when no field above differed, so the result comes only from matchesTags applied to the
  // state's tags.
  return matchesTags(tags)
}
