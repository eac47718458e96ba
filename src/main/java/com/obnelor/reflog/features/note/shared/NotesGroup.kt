/*
 * Holds one group of notes with its grouping type, raw group key and display title.
 */
package com.obnelor.reflog.features.note.shared

import app.tasks.Note2 as Note

data class NotesGroup(
    val groupBy: DueDateGrouping,
    val group: Any?,
    val groupTitle: String,
    val items: List<Note>
)
