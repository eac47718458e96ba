package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.tags.component.hasTagChanges
import relative.matchesReminders

/**
 * In create mode, any non-blank title or description counts as a change. In edit mode, each field
 * is compared with savedNote, and timestamps are compared by timestampValue, so two null
 * timestamps match.
 */
fun NoteState.hasNoteChanged(title: String, description: String): Boolean {
  if (mode == NoteEditMode.CREATE) {
    if (!title.isBlank() || !description.isBlank()) {
      return true
    }
  } else if (savedNote.title != title ||
      savedNote.body != description ||
      savedNote.timestamp?.timestampValue != dueTimestamp?.timestampValue ||
      !savedNote.taskStatus.equals(taskStatus) ||
      !matchesReminders(resolvedLinks, savedNote.reminderList) ||
      type != savedNote.type ||
      resolvedDetails != savedNote.priorityLevel ||
      list?.listIdentifier != savedNote.list?.listIdentifier ||
      savedNote.durationSeconds != reminderLimit) {
    return true
  }

  // Reached when no field differs, including create mode with blank text. A tag edit alone still
  // counts as a change.
  return tagsState.hasTagChanges
}
