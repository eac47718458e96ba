/*
 * Holds one group of notes with its grouping type, raw group key and display title.
 */
package com.obnelor.reflog.features.note.shared

import notemodel.Note

data class NotesGroup(
    val groupBy: DueGroupType,
    val group: Any?,
    val groupTitle: String,
    val items: List<Note>
)
