package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.tags.component.hasTagChanges
import relative.matchesReminders

/**
 * In create mode, any non-blank title or description counts as a change. In edit mode, each field
 * is compared with the loaded note, and timestamps are compared by timestampValue, so two null
 * timestamps match.
 */
fun NoteState.hasNoteChanged(title: String, description: String): Boolean {
  if (mode == NoteEditMode.CREATE) {
    if (!title.isBlank() || !description.isBlank()) {
      return true
    }
  } else if (note.title != title ||
      note.description != description ||
      note.timestamp?.timestampValue != dueTimestamp?.timestampValue ||
      !note.taskStatus.equals(taskStatus) ||
      !matchesReminders(specs, note.reminders) ||
      type != note.type ||
      parsedTokens != note.priority ||
      list?.listId != note.list?.listId ||
      note.durationSeconds != suggestedReminder) {
    return true
  }

  // Reached when no field differs, including create mode with blank text. A tag edit alone still
  // counts as a change.
  return tags.hasTagChanges
}
