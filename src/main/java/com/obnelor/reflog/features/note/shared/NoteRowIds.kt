package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.R

/**
 * The resources of the note list rows under the names the row holders read. The title carries the
 * shared id title because the task row's status control (TaskStatusHolder) styles that same view.
 */
internal object NoteRowIds {
    val noteTaskItem = R.layout.note_task_item
    val noteTitle = R.id.title
    val noteDescription = R.id.noteDescription
    val noteMetadata = R.id.noteMetadata
    val noteColorBar = R.id.noteColorBar
}
