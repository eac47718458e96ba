/*
 * Holds the timeline's notes list and its checklists keyed by id, both empty by default.
 */
package com.obnelor.reflog.features.timeline

import app.checklist.ChecklistEntry
import app.tasks.Note2

data class TimelineNotes (
    val notes: List<Note2> = emptyList(),
    val checklists: Map<String, ChecklistEntry> = emptyMap()
)
